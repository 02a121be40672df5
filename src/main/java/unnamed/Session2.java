package unnamed;

// Which session runs
public final class Session2
{
	// The session last started and not stopped or closed since
	public static Session current;
}
