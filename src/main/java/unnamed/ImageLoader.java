/*
 * Static helpers that load an image from the root of the jar and pause the calling thread; neither
 * needs an instance, and the constructor keeps nothing.
 */
package unnamed;

import com.oblanex.street.Midlet;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
	// Font metric tables; built but not used by this class.
	static
	{
		// These arrays are locals of the static initializer, so they are dropped once the class is
		// initialised.
		int[] alphabetCodes =
		{
			'A', 'B', 'C', 'Ç', 'D', 'E', 'F', 'G', 'H', 'I',
			'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
			'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'À', 'Á', 'É',
			'Í', 'Ó', 'Ú', 'Â', 'Ê', 'Ô', 'Õ', 'Ã', 'Ü', '1',
			'2', '3', '4', '5', '6', '7', '8', '9', '0', ',',
			'.', ':', '-', ';', '!', '?', '/', '&', '@', '(',
			')', '%', (char)209/*Ñ:00d1*/, (char)223/*ß:00df*/, '\'', '¿', ' '
		};
		int[] alphabetCharWidths =
		{
			7, 7, 7, 7, 7, 7, 7, 7, 7, 3, 7, 7, 7, 9, 7, 7, 7, 7, 7, 7, 7, 7, 7, 9, 7, 7, 7, 7, 7, 7,
			3, 7, 7, 7, 7, 7, 7, 7, 7, 3, 6, 6, 6, 6, 6, 5, 6, 6, 6, 4, 3, 3, 5, 4, 3, 7, 7, 8, 10, 4,
			4, 7, 7, 7, 3, 7, 7
		};
		int[] alphabetCharWidthsK7F =
		{
			7, 7, 7, 7, 7, 7, 7, 7, 7, 4, 7, 7, 7, 10, 7, 7, 7, 7, 7, 7, 8, 7, 7, 10, 7, 7, 7, 7, 7, 7,
			5, 7, 7, 7, 7, 7, 7, 7, 7, 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5, 4, 4, 6, 5, 4, 7, 6, 8, 10, 6,
			6, 7, 7, 7, 3, 7, 7
		};
		int[] numberCodes =
		{
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ':', ' '
		};
		int[] numberCharWidths = { 7, 4, 7, 7, 8, 7, 7, 7, 7, 7, 3, 7 };
		int[] numberCharWidthsK7F =
		{
			11, 7, 11, 11, 11, 11, 11, 11, 11, 10, 4, 3
		};
		short[] repTimes = { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 };
	}

	public ImageLoader(Midlet midlet)
	{
	}

	public static Image loadImage(String filename)
	{
		try
		{
			// A char added to a String concatenates, so "a.png" becomes "/a.png" and is looked up
			// from the jar root; only IOException is caught, giving null.
			return Image.createImage('/' + filename);
		}
		catch(IOException ioe)
		{
			System.out.println("ERROR: loadfile: " + filename);
			return null;
		}
	}

	public static void sleep(int millis)
	{
		try
		{
			// An interrupt cuts the pause short: the message is printed and the method returns
			// without sleeping again or restoring the interrupt flag.
			Thread.sleep(millis);
		}
		catch(InterruptedException ie)
		{
			System.out.println("ERROR: sleep(int)");
		}
	}
}
