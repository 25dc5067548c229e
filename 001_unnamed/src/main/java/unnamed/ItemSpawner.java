package unnamed;

import com.taltavik.game.Class_35e;

public final class ItemSpawner
{

	/**
	 * Lanes 1 to 4 map to x offsets from -1.5 to 1.6; any other lane value, including 0 or
	 * negatives, falls to the centre at 0.
	 */
	private static float laneOffset(int lane)
	{
		switch (lane)
		{
			case 1: return -1.5f;
			case 2: return -0.5f;
			case 3: return 0.5f;
			case 4: return 1.6f;
			default: return 0.0f;
		}
	}

	/**
	 * Item codes 201 to 211 place obstacles in a lane, 223 to 227 place scenery, coins and the
	 * 225/226 models, and 221 raises speed without spawning. Any other code does nothing.
	 */
	public static void spawn(int lineNo, int itemType)
	{
		if (itemType == 201)
		{
			Class_3b2 rocket = new Class_3b2(Class_53e.var_141, 0, 0.08f + Class_35e.sub_173(100) / 1000.0f, itemType, lineNo, Class_732.var_617);
			// Every object here starts 17 units before the current var_43b.sub_1f() value on z, so
			// it appears ahead and moves into view.
			rocket.var_5f.postTranslate(laneOffset(lineNo), 0.0f, Class_732.var_43b.sub_1f() - 17.0f);

			// While var_9fd is set, the next obstacle is held in var_a9d with var_a5f set to 50
			// instead of being added to var_3a4. The flag is cleared here, so only one spawn is
			// held per set.
			if (!Class_732.var_9fd)
			{
				Class_732.var_3a4.sub_a3(rocket);
			}
			else
			{
				Class_732.var_9fd = false;
				Class_732.var_a5f = 50;
				Class_732.var_a9d = rocket;
			}
		}
		else if (itemType == 202)
		{
			Class_3b2 rocket = new Class_3b2(Class_53e.var_141, 1, 0.08f + Class_35e.sub_173(100) / 1000.0f, itemType, lineNo, Class_732.var_617);
			rocket.var_5f.postTranslate(laneOffset(lineNo), 0.0f, Class_732.var_43b.sub_1f() - 17.0f);

			if (!Class_732.var_9fd)
			{
				Class_732.var_3a4.sub_a3(rocket);
			}
			else
			{
				Class_732.var_9fd = false;
				Class_732.var_a5f = 50;
				Class_732.var_a9d = rocket;
			}
		}
		else if (itemType == 203)
		{
			Class_3b2 rocket = new Class_3b2(Class_53e.var_141, 2, 0.08f + Class_35e.sub_173(100) / 1000.0f, itemType, lineNo, Class_732.var_617);
			rocket.var_5f.postTranslate(laneOffset(lineNo), 0.0f, Class_732.var_43b.sub_1f() - 17.0f);

			if (!Class_732.var_9fd)
			{
				Class_732.var_3a4.sub_a3(rocket);
			}
			else
			{
				Class_732.var_9fd = false;
				Class_732.var_a5f = 50;
				Class_732.var_a9d = rocket;
			}
		}
		else if (itemType == 204)
		{
			Class_3b2 rocket = new Class_3b2(Class_53e.var_141, 3, 0.08f + Class_35e.sub_173(100) / 1000.0f, itemType, lineNo, Class_732.var_617);
			rocket.var_5f.postTranslate(laneOffset(lineNo), 0.0f, Class_732.var_43b.sub_1f() - 17.0f);

			if (!Class_732.var_9fd)
			{
				Class_732.var_3a4.sub_a3(rocket);
			}
			else
			{
				Class_732.var_9fd = false;
				Class_732.var_a5f = 50;
				Class_732.var_a9d = rocket;
			}
		}
		else if (itemType == 205)
		{
			Class_3b2 loco = new Class_3b2(Class_53e.var_1a4, 0, 0.08f + Class_35e.sub_173(100) / 1000.0f, itemType, lineNo, Class_732.var_617);
			loco.var_5f.postTranslate(laneOffset(lineNo), 0.0f, Class_732.var_43b.sub_1f() - 17.0f);

			if (!Class_732.var_9fd)
			{
				Class_732.var_3a4.sub_a3(loco);
			}
			else
			{
				Class_732.var_9fd = false;
				Class_732.var_a5f = 50;
				Class_732.var_a9d = loco;
			}
		}
		else if (itemType == 206)
		{
			Class_3b2 loco = new Class_3b2(Class_53e.var_1a4, 1, 0.08f + Class_35e.sub_173(100) / 1000.0f, itemType, lineNo, Class_732.var_617);
			loco.var_5f.postTranslate(laneOffset(lineNo), 0.0f, Class_732.var_43b.sub_1f() - 17.0f);

			if (!Class_732.var_9fd)
			{
				Class_732.var_3a4.sub_a3(loco);
			}
			else
			{
				Class_732.var_9fd = false;
				Class_732.var_a5f = 50;
				Class_732.var_a9d = loco;
			}
		}
		else if (itemType == 207)
		{
			Class_3b2 lc = new Class_3b2(Class_53e.var_206, 0, 0.08f + Class_35e.sub_173(100) / 1000.0f, itemType, lineNo, Class_732.var_617);
			lc.var_5f.postTranslate(laneOffset(lineNo), 0.0f, Class_732.var_43b.sub_1f() - 17.0f);
			lc.var_5f.postScale(1.1f, 1.0f, 1.0f);

			if (!Class_732.var_9fd)
			{
				Class_732.var_3a4.sub_a3(lc);
			}
			else
			{
				Class_732.var_9fd = false;
				Class_732.var_a5f = 50;
				Class_732.var_a9d = lc;
			}
		}
		else if (itemType == 208)
		{
			Class_3b2 lc = new Class_3b2(Class_53e.var_23c, 0, 0.08f + Class_35e.sub_173(100) / 1000.0f, itemType, lineNo, Class_732.var_617);
			lc.var_5f.postTranslate(laneOffset(lineNo), 0.0f, Class_732.var_43b.sub_1f() - 17.0f);

			if (!Class_732.var_9fd)
			{
				Class_732.var_3a4.sub_a3(lc);
			}
			else
			{
				Class_732.var_9fd = false;
				Class_732.var_a5f = 50;
				Class_732.var_a9d = lc;
			}
		}
		else if (itemType == 209)
		{
			Class_3b2 lc = new Class_3b2(Class_53e.var_26a, 0, 0.08f + Class_35e.sub_173(100) / 1000.0f, itemType, lineNo, Class_732.var_617);
			lc.var_5f.postTranslate(laneOffset(lineNo), 0.15f, Class_732.var_43b.sub_1f() - 17.0f);

			if (!Class_732.var_9fd)
			{
				Class_732.var_3a4.sub_a3(lc);
			}
			else
			{
				Class_732.var_9fd = false;
				Class_732.var_a5f = 50;
				Class_732.var_a9d = lc;
			}
		}
		else if (itemType == 210)
		{
			Class_3b2 train = new Class_3b2(Class_53e.var_2a7, 0, 0.08f + Class_35e.sub_173(100) / 1000.0f, itemType, lineNo, Class_732.var_617);
			train.var_5f.postTranslate(laneOffset(lineNo), 0.0f, Class_732.var_43b.sub_1f() - 17.0f);

			if (!Class_732.var_9fd)
			{
				Class_732.var_3a4.sub_a3(train);
			}
			else
			{
				Class_732.var_9fd = false;
				Class_732.var_a5f = 50;
				Class_732.var_a9d = train;
			}
		}
		else if (itemType == 211)
		{
			Class_3b2 train = new Class_3b2(Class_53e.var_2db, 0, 0.08f + Class_35e.sub_173(100) / 1000.0f, itemType, lineNo, Class_732.var_617);
			train.var_5f.postTranslate(laneOffset(lineNo), 0.2f, Class_732.var_43b.sub_1f() - 17.0f);
			train.var_5f.postScale(2.3f, 1.8f, 2.3f);

			if (!Class_732.var_9fd)
			{
				Class_732.var_3a4.sub_a3(train);
			}
			else
			{
				Class_732.var_9fd = false;
				Class_732.var_a5f = 50;
				Class_732.var_a9d = train;
			}
		}
		else if (itemType == 223)
		{
			// This block passes 212 as the type and -1 in place of var_617, and ignores the lane
			// for x. It is never held back by var_9fd.
			Class_3b2 model = new Class_3b2(Class_53e.var_437, 0, 0.0f, 212, lineNo, -1);
			model.var_113 = false;
			model.var_5f.postTranslate(0.0f, 0.0f, Class_732.var_43b.sub_1f() - 17.0f);
			model.var_5f.postScale(4.5f, 7.0f, 8.0f);
			Class_732.var_3a4.sub_a3(model);
		}
		else if (itemType == 224)
		{
			Class_3b2 coin = new Class_3b2(Class_53e.var_495, 0, 0.04f, itemType, lineNo, -1);
			// Coins use lineNo - 2.5 rather than laneOffset. For example, lane 1 gives -1.5 and
			// lane 4 gives 1.5, while laneOffset gives 1.6 for lane 4.
			coin.var_5f.postTranslate(-2.5f + lineNo, 0.1f, Class_732.var_43b.sub_1f() - 17.0f);
			coin.var_5f.postScale(0.3f, 0.3f, 0.3f);

			Class_732.var_3a4.sub_a3(coin);
		}
		else if (itemType == 225)
		{
			Class_3b2 tdm = new Class_3b2(Class_53e.var_4c0, 0, 0.0f, 225, lineNo, -1);
			tdm.var_5f.postTranslate(laneOffset(lineNo), 0.0f, Class_732.var_43b.sub_1f() - 17.0f);
			tdm.var_5f.postRotate(90.0f, 0.0f, 1.0f, 0.0f);
			tdm.var_5f.postScale(0.8f, 0.8f, 0.9f);
			Class_732.var_3a4.sub_a3(tdm);

			// Codes 225 and 226 both stop the var_83 sound and count in var_985. The var_1b sound
			// is paused only when var_545 is false.
			if (!Class_732.var_e.var_545)
			{
				SoundManager.pauseSound(Class_6a8.var_1b);
			}

			SoundManager.stopSound(Class_6a8.var_83);
			Class_732.var_985++;

		}
		else if (itemType == 226)
		{
			// This is built as Class_7fd and placed only 2 units ahead instead of 17.
			Class_3b2 tdm = new Class_7fd(Class_53e.var_4c0, 0, 0.0f, itemType, lineNo, -1);
			tdm.var_5f.postTranslate(laneOffset(lineNo), 0.0f, (Class_732.var_43b.sub_1f() - 2f));
			tdm.var_5f.postScale(0.75f, 0.75f, 0.7f);

			Class_732.var_3a4.sub_a3(tdm);

			if (!Class_732.var_e.var_545)
			{
				SoundManager.pauseSound(Class_6a8.var_1b);
			}

			SoundManager.stopSound(Class_6a8.var_83);
			Class_732.var_985++;
		}
		else if (itemType == 227)
		{
			Class_3b2 coin = new Class_3b2(Class_53e.var_50b, 0, 0.04f, itemType, lineNo, -1);
			coin.var_5f.postTranslate(-2.5f + lineNo, 0.1f, Class_732.var_43b.sub_1f() - 17.0f);
			coin.var_5f.postScale(0.3f, 0.3f, 0.3f);

			Class_732.var_3a4.sub_a3(coin);
		}
		else if (itemType == 221)
		{
			// Once var_26 is below -0.7, further speed-ups are ignored. Because the check runs
			// before the 0.01 step, var_26 can end just under -0.7.
			if (Class_732.var_26 < -0.7f)
			{
				return;
			}

			Class_792.var_3af.var_50d.addElement(new Class_713("Speed up!", Class_155.var_3b2 / 2, Class_155.var_3ca / 4, Class_155.var_3ca / 4 - 60, 1));
			Class_732.var_26 += -0.01f;

			// var_12f follows var_26 only while it differs from var_a5.
			if (Class_732.var_12f != Class_732.var_a5)
			{
				Class_732.var_12f = Class_732.var_26;
			}

			// var_617 grows by 5 only while below 70, so it can reach at most 74. For example, 69
			// becomes 74.
			if (Class_732.var_617 < 70)
			{
				Class_732.var_617 += 5;
			}
		}
	}

	/**
	 * Places numParticles coins of type 222 one z unit apart, receding from the spawn point. A
	 * count of zero or less adds nothing.
	 */
	public static void spawnTrail(int lineNo, int pos, int numParticles)
	{
		for (int i = 0; i < numParticles; i++)
		{
			Class_3b2 coin = new Class_3b2(Class_53e.var_400, 0, 0.04f, 222, lineNo, -1);
			coin.var_113 = true;
			coin.var_5f.postTranslate(-2.5f + lineNo, 0.1f, Class_732.var_43b.sub_1f() - 17.0f - i);
			coin.var_5f.postScale(0.3f, 0.3f, 0.3f);
			Class_732.var_3a4.sub_a3(coin);

		}
	}
}
