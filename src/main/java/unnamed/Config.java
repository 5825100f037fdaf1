/*
 * Loads eight MIDI clips into players when constructed and plays them by slot number. playTrack
 * stops the clip recorded in playingTrack before starting a different one, and playingTrack holds
 * that slot, or -1 for none. The static volume is shared by every instance, and setGlobalVolume
 * pushes it to each loaded player.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Config
{
	private static Player[] sfxPlayers;
	/**
	 * Level on the VolumeControl scale of 0 to 100; it is static, so a change applies to every
	 * Config.
	 */
	public static short volume = 70;
	public boolean sfxEnabled = true;
	public int lastTrack = -1;
	public boolean muted = false;
	public int loopCount = -1;
	public int playingTrack;

	public Config()
	{
		sfxPlayers = new Player[8];
		loadTrack(0, "/sfx/main.mid");
		loadTrack(1, "/sfx/crowd_cheer.mid");
		loadTrack(2, "/sfx/whistle.mid");
		loadTrack(3, "/sfx/goal.mid");
		loadTrack(4, "/sfx/ball_kick.mid");
		loadTrack(5, "/sfx/end_lose.mid");
		loadTrack(6, "/sfx/end_win.mid");
		loadTrack(7, "/sfx/versus.mid");
		playingTrack = -1;
		// setGlobalVolume walks the static sfxPlayers array, so it cannot be called before a
		// Config has been constructed.
		setGlobalVolume(volume);
	}

	private void loadTrack(int index, String resource)
	{
		try
		{
			InputStream stream = getClass().getResourceAsStream(resource);
			sfxPlayers[index] = Manager.createPlayer(stream, "audio/midi");
			setPlayerVolume(sfxPlayers[index], volume);
			sfxPlayers[index].realize();
		}
		catch(Exception e)
		{
			// A failed load leaves the slot null; playTrack then skips that track, and stopTrack's
			// call on it fails and is swallowed.
			System.out.println("sfxLoad: ERROR: " + index);
			if (sfxPlayers[index] != null)
			{
				sfxPlayers[index].close();
				sfxPlayers[index] = null;
			}
		}
	}

	private static void setPlayerVolume(Player player, int level)
	{
		try
		{
			VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
			if (vc != null)
			{
				vc.setLevel(level);
			}
		}
		catch(Exception e)
		{
		}
	}

	public static void setGlobalVolume(short newVolume)
	{
		volume = newVolume;
		for (int i = 0; i < sfxPlayers.length; i++)
		{
			if (sfxPlayers[i] != null)
			{
				try
				{
					Control[] controls = sfxPlayers[i].getControls();
					for (int j = 0; j < controls.length; j++)
					{
						if (controls[j] instanceof VolumeControl)
						{
							((VolumeControl)controls[j]).setLevel(newVolume);
						}
					}
				}
				catch(Exception e)
				{
				}
			}
		}
	}

	public final void play(int track)
	{
		playTrack(track, 1);
	}

	public final void playTrack(int track, int loopCount)
	{
		// A track number outside 0 to 7 throws here, because this check sits outside the try.
		if (!sfxEnabled || sfxPlayers[track] == null)
		{
			return;
		}
		try
		{
			if (playingTrack != -1 && playingTrack == track)
			{
				// A track that is already playing is not restarted.
				if (sfxPlayers[playingTrack].getState() == Player.STARTED)
				{
					return;
				}
			}
			else if (playingTrack != -1)
			{
				stopTrack(playingTrack);
			}
			// A loop count of -1 repeats without end and 1 plays once; if the player rejects the
			// call, the catch swallows it and playingTrack is left unchanged.
			sfxPlayers[track].setLoopCount(loopCount);
			sfxPlayers[track].start();
			playingTrack = track;
		}
		catch(Exception e)
		{
		}
	}

	public final void stopTrack(int track)
	{
		try
		{
			sfxPlayers[track].stop();
			// Clears playingTrack only when it is the track that was stopped.
			if (track == playingTrack)
			{
				playingTrack = -1;
			}
		}
		catch(Exception e)
		{
		}
	}

	public final void stopAll()
	{
		for (int i = 0; i < sfxPlayers.length; i++)
		{
			stopTrack(i);
		}
	}
}
