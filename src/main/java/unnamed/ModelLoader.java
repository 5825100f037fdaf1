package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class ModelLoader
{
	public final DataInputStream openResource(String filename)
	{
		// The leading slash resolves the name from the root of the jar, not from this class's
		// package. A name that is not there gives null.
		try
		{
			InputStream stream = getClass().getResourceAsStream('/' + filename);
			return stream == null ? null : new DataInputStream(stream);
		}
		catch(Exception e)
		{
			return null;
		}
	}
}
