package unnamed;

// SKELETON
public class Frame extends Value
{
}
