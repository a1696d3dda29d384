package staffing.estimation;

/**
 * Erlang C (M/M/c) queue.
 */
public class ErlangC {
	/**
	 * Smallest number of agents c for which the probability that a call waits at most awt,
	 * 1 - C(c, a) exp(-(c mu - lambda) awt) with load a = lambda / mu, reaches target. The
	 * Erlang B value is built by its recursion B(c) = a B(c-1) / (c + a B(c-1)), and
	 * C = c B / (c - a (1 - B)) for c > a.
	 */
	public static int minServer(double arrivalRate, double serviceRate, double awt,
			double target) {
		double a = arrivalRate / serviceRate;
		double b = 1.0;
		for (int c = 1;; c++) {
			b = a * b / (c + a * b);
			if (c > a) {
				double pw = c * b / (c - a * (1 - b));
				double sl = 1 - pw * Math.exp(-(c * serviceRate - arrivalRate) * awt);
				if (sl >= target)
					return c;
			}
		}
	}
}
