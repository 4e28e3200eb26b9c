/*
 * Prints a fixed version string to standard output, ignoring any arguments.
 */
package air.com.eray.dhzsd.e360;

public class GetVersionCode
{
	public static void main(String[] args)
	{
		System.out.println("1.0.0");
	}
}
