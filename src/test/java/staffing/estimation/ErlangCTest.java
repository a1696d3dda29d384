package staffing.estimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ErlangCTest {
	/**
	 * Arrival rate 1, service rate 1, load a = 1, awt 1, target 0.9. Erlang B: B(1) = 1/2,
	 * B(2) = 0.5 / 2.5 = 0.2, B(3) = 0.2 / 3.2 = 0.0625. Erlang C: C(2) = 0.4 / 1.2 = 1/3, so
	 * SL(2) = 1 - e^-1 / 3 = 0.877, which misses 0.9; C(3) = 0.1875 / 2.0625 = 0.0909, so
	 * SL(3) = 1 - 0.0909 e^-2 = 0.988, which reaches it. The answer is 3.
	 */
	@Test
	public void minServerIsTheSmallestCountReachingTheTarget() {
		assertEquals(3, ErlangC.minServer(1, 1, 1, 0.9));
		assertEquals(2, ErlangC.minServer(1, 1, 1, 0.87));
	}

	@Test
	public void minServerStaysFiniteForAHeavyLoad() {
		int c = ErlangC.minServer(60, 0.2, 1.0 / 3, 0.8);
		assertTrue("300 Erlangs needs a little more than 300 agents: " + c, c > 300 && c < 330);
	}
}
