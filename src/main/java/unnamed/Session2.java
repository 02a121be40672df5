package unnamed;

// SKELETON
public final class Session2
{
	public static Session current;
}
