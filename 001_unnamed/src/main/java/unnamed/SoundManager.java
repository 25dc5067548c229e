package unnamed;

import com.taltavik.game.Class_16f;
import com.taltavik.game.Class_35e;
import com.taltavik.game.Class_3b7;

/**
 * Manages all the sound in the game.
 */
public final class SoundManager
{
	/**
	 * Null before startSounds and after releaseAll. Every method returns early while it is null or
	 * while var_26e is 0.
	 */
	public static Class_3b7 soundGroup;

	/**
	 * Initializes and starts the proper sounds depending on the current progress value.
	 */
	public static void startSounds()
	{
		// A var_26e of 0 turns off all sound, and no group is created.
		if (Class_155.var_26e == 0)
		{
			return;
		}

		soundGroup = new Class_3b7();

		// Levels 1 to 4 each add sounds on top of the previous level. Any other var_535 value,
		// including 0, gets the full set. Hit, skid and coin are played only when var_545 is true.
		if (Class_792.var_78.var_535 == 1)
		{
			play(Class_6a8.var_1b, 100, new StringBuffer().append("/audio/run").append(Class_35e.sub_173(2)).toString(), -1);
			return;
		}

		if (Class_792.var_78.var_535 == 2)
		{
			play(Class_6a8.var_1b, 100, new StringBuffer().append("/audio/run").append(Class_35e.sub_173(2)).toString(), -1);
			play(Class_6a8.var_83, 100, "/audio/cop_siren", -1);
			return;
		}

		if (Class_792.var_78.var_535 == 3)
		{
			play(Class_6a8.var_1b, 100, new StringBuffer().append("/audio/run").append(Class_35e.sub_173(2)).toString(), -1);
			play(Class_6a8.var_83, 100, "/audio/cop_siren", -1);

			if (!Class_732.var_e.var_545)
			{
				return;
			}

			play(Class_6a8.var_16a, 100, "/audio/hit", 1);
			return;
		}

		if (Class_792.var_78.var_535 == 4)
		{
			play(Class_6a8.var_1b, 100, new StringBuffer().append("/audio/run").append(Class_35e.sub_173(2)).toString(), -1);
			play(Class_6a8.var_83, 100, "/audio/cop_siren", -1);

			if (!Class_732.var_e.var_545)
			{
				return;
			}

			play(Class_6a8.var_16a, 100, "/audio/hit", 1);
			play(Class_6a8.var_53, 40, "/audio/skid", 1);
			return;
		}

		play(Class_6a8.var_1b, 100, new StringBuffer().append("/audio/run").append(Class_35e.sub_173(2)).toString(), -1);
		play(Class_6a8.var_83, 100, "/audio/cop_siren", -1);

		if (!Class_732.var_e.var_545)
		{
			return;
		}

		play(Class_6a8.var_16a, 100, "/audio/hit", 1);
		play(Class_6a8.var_53, 40, "/audio/skid", 1);
		play(Class_6a8.var_18e, 40, "/audio/coin", 1);
	}

	/**
	 * Plays a sound.
	 * @param key - The identifying key of the sound.
	 * @param volume - The volume to play the sound at.
	 * @param url - The resource path of the sound to play.
	 * @param loop - Whether the sound should loop (-1) or not (& any other value).
	 */
	public static void play(Integer key, int volume, String url, int loop)
	{

		if (Class_155.var_26e == 0)
		{
			return;
		}

		if (soundGroup == null)
		{
			return;
		}

		
		// A new Class_16f is created only when sub_f8 is false for this key.
		if (!soundGroup.sub_f8(key))
		{
			soundGroup.sub_7a(key, new Class_16f(url, loop));
		}
	}

	/**
	 * Resumes a paused sound.
	 * @param key - The identifying key of the sound.
	 */
	public static void resumeSound(Integer key)
	{
		if (Class_155.var_26e == 0)
		{
			return;
		}

		if (soundGroup == null)
		{
			return;
		}

		Class_16f sound = (Class_16f)soundGroup.sub_d6(key);

		if (sound != null)
		{
			sound.sub_114();
		}
	}

	/**
	 * Stops (& deallocates) a sound.
	 * @param key - The identifying key of the sound.
	 */
	public static void stopSound(Integer key)
	{
		if (Class_155.var_26e == 0)
		{
			return;
		}

		if (soundGroup == null)
		{
			return;
		}

		Class_16f sound = (Class_16f)soundGroup.sub_5e(key);

		if (sound != null)
		{
			sound.sub_13e();
		}
	}

	/**
	 * Pauses a sound.
	 * @param key - The identifying key of the sound.
	 */
	public static void pauseSound(Integer key)
	{
		if (Class_155.var_26e == 0)
		{
			return;
		}

		if (soundGroup == null)
		{
			return;
		}

		Class_16f sound = (Class_16f)soundGroup.sub_5e(key);

		if (sound != null)
		{
			sound.sub_186();
		}
	}

	/**
	 * Stops & deallocates all sounds currently being played.
	 */
	public static void releaseAll()
	{
		if (Class_155.var_26e == 0)
		{
			return;
		}

		if (soundGroup == null)
		{
			return;
		}

		// Each sound gets sub_114 before the group's sub_16e is called.
		Object[] sounds = soundGroup.sub_139();

		for (int i = 0; i < sounds.length; i++)
		{
			((Class_16f)sounds[i]).sub_114();
		}

		// Release the group itself
		soundGroup.sub_16e();
		// Later calls return early until startSounds builds a new group.
		soundGroup = null;
	}
}
