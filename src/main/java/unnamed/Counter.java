/*
 * Holds one int, zero unless a start value is given.
 */
package unnamed;

// A running total
public class Counter extends Value
{
	private int total;

	public Counter()
	{
	}

	public Counter(int start)
	{
		total = start;
	}

	public int add(int n)
	{
		// Returns the new total, so add(3) from 5 gives 8; ints wrap on overflow.
		total += n;
		return total;
	}

	public int get()
	{
		return total;
	}
}
