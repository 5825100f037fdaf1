package unnamed;

import java.io.DataInputStream;

public final class ModelLoader
{
	public final DataInputStream openResource(String filename)
	{
		// The leading slash resolves the name from the root of the jar, not from this class's
		// package.
		try
		{
			return new DataInputStream(getClass().getResourceAsStream('/' + filename));
		}
		catch(Exception e)
		{
			return null;
		}
	}
}
