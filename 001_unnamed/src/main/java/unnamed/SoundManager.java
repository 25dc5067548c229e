package unnamed;

import com.taltavik.game.Sound;
import com.taltavik.game.Utils;
import com.taltavik.game.ObjectTable;

/**
 * Manages all the sound in the game.
 */
public final class SoundManager
{
	/**
	 * Null before startSounds and after releaseAll. Every method returns early while it is null or
	 * while volume is 0.
	 */
	public static ObjectTable soundGroup;

	/**
	 * Loads the sounds that the number of players the phone can open (audioChannels) allows.
	 */
	public static void startSounds()
	{
		// A volume of 0 turns off all sound, and no group is created.
		if (GameController.volume == 0)
		{
			return;
		}

		soundGroup = new ObjectTable();

		// audioChannels 1 to 4 each add sounds on top of the one before. Any other audioChannels value,
		// including 0, gets the full set. Hit, skid and coin are loaded only when supportsMixing is true.
		if (GameScreen.controller.audioChannels == 1)
		{
			load(EventIds.ID_300, 100, "/audio/run" + Utils.random(2), -1);
			return;
		}

		if (GameScreen.controller.audioChannels == 2)
		{
			load(EventIds.ID_300, 100, "/audio/run" + Utils.random(2), -1);
			load(EventIds.ID_302, 100, "/audio/cop_siren", -1);
			return;
		}

		if (GameScreen.controller.audioChannels == 3)
		{
			load(EventIds.ID_300, 100, "/audio/run" + Utils.random(2), -1);
			load(EventIds.ID_302, 100, "/audio/cop_siren", -1);

			if (!RaceGame.context.supportsMixing)
			{
				return;
			}

			load(EventIds.ID_304, 100, "/audio/hit", 1);
			return;
		}

		if (GameScreen.controller.audioChannels == 4)
		{
			load(EventIds.ID_300, 100, "/audio/run" + Utils.random(2), -1);
			load(EventIds.ID_302, 100, "/audio/cop_siren", -1);

			if (!RaceGame.context.supportsMixing)
			{
				return;
			}

			load(EventIds.ID_304, 100, "/audio/hit", 1);
			load(EventIds.ID_301, 40, "/audio/skid", 1);
			return;
		}

		load(EventIds.ID_300, 100, "/audio/run" + Utils.random(2), -1);
		load(EventIds.ID_302, 100, "/audio/cop_siren", -1);

		if (!RaceGame.context.supportsMixing)
		{
			return;
		}

		load(EventIds.ID_304, 100, "/audio/hit", 1);
		load(EventIds.ID_301, 40, "/audio/skid", 1);
		load(EventIds.ID_305, 40, "/audio/coin", 1);
	}

	/**
	 * Loads a sound into the group, once per key; resumeSound starts it.
	 * @param key - The identifying key of the sound.
	 * @param volume - Not used: each Sound sets its own volume.
	 * @param url - The resource path of the sound.
	 * @param loop - Whether the sound should loop (-1) or not (& any other value).
	 */
	public static void load(Integer key, int volume, String url, int loop)
	{

		if (GameController.volume == 0)
		{
			return;
		}

		if (soundGroup == null)
		{
			return;
		}

		
		// A new Sound is created only when containsKey is false for this key.
		if (!soundGroup.containsKey(key))
		{
			soundGroup.put(key, new Sound(url, loop));
		}
	}

	/**
	 * Resumes a paused sound.
	 * @param key - The identifying key of the sound.
	 */
	public static void resumeSound(Integer key)
	{
		if (GameController.volume == 0)
		{
			return;
		}

		if (soundGroup == null)
		{
			return;
		}

		Sound sound = (Sound)soundGroup.get(key);

		if (sound != null)
		{
			sound.playAsync();
		}
	}

	/**
	 * Stops (& deallocates) a sound.
	 * @param key - The identifying key of the sound.
	 */
	public static void stopSound(Integer key)
	{
		if (GameController.volume == 0)
		{
			return;
		}

		if (soundGroup == null)
		{
			return;
		}

		Sound sound = (Sound)soundGroup.remove(key);

		if (sound != null)
		{
			sound.unload();
		}
	}

	/**
	 * Pauses a sound.
	 * @param key - The identifying key of the sound.
	 */
	public static void pauseSound(Integer key)
	{
		if (GameController.volume == 0)
		{
			return;
		}

		if (soundGroup == null)
		{
			return;
		}

		Sound sound = (Sound)soundGroup.get(key);

		if (sound != null)
		{
			sound.stopAsync();
		}
	}

	/**
	 * Stops & deallocates all sounds currently being played.
	 */
	public static void releaseAll()
	{
		if (GameController.volume == 0)
		{
			return;
		}

		if (soundGroup == null)
		{
			return;
		}

		// Each sound gets unload before the group's clear is called.
		Object[] sounds = soundGroup.values();

		for (int i = 0; i < sounds.length; i++)
		{
			((Sound)sounds[i]).unload();
		}

		// Release the group itself
		soundGroup.clear();
		// Later calls return early until startSounds builds a new group.
		soundGroup = null;
	}
}
