/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters.msk.params;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One call type and one agent group over main periods of equal duration; the number of arrival
 * rates gives the number of periods.
 */
@XmlRootElement(name = "callCenter")
@XmlAccessorType(XmlAccessType.FIELD)
public class CallCenterParams {
	public double periodDuration;
	@XmlList
	public double[] arrivalRates;
	public double serviceTimeMean;
	@XmlElement(name = "serviceLevel")
	public List<ServiceLevelParams> serviceLevels = new ArrayList<ServiceLevelParams>();
	@XmlElement(name = "agentGroup")
	private List<AgentGroupParams> agentGroups = new ArrayList<AgentGroupParams>();

	public List<AgentGroupParams> getAgentGroups() {
		return agentGroups;
	}
}
