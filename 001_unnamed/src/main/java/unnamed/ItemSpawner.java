package unnamed;

import com.taltavik.game.Utils;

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
	 * Item codes 201 to 211 place obstacles in a lane, 223 to 227 place scenery, the first aid,
	 * the magnet and the 225/226 cops, and 221 raises speed without spawning. Any other code does nothing.
	 */
	public static void spawn(int lane, int itemType)
	{
		if (itemType == 201)
		{
			Car car = new Car(VehicleManager.car1Model, 0, 0.08f + Utils.random(100) / 1000.0f, itemType, lane, RaceGame.trafficAggression);
			// Every object here starts 17 units before the current game.getCameraZ() value on z, so
			// it appears ahead and moves into view.
			car.transform.postTranslate(laneOffset(lane), 0.0f, RaceGame.game.getCameraZ() - 17.0f);

			// While reverseMode is set, the next obstacle is held in reverseObject with reverseCountdown set to 50
			// instead of being added to world. The flag is cleared here, so only one spawn is
			// held per set.
			if (!RaceGame.reverseMode)
			{
				RaceGame.vehicles.add(car);
			}
			else
			{
				RaceGame.reverseMode = false;
				RaceGame.reverseCountdown = 50;
				RaceGame.reverseObject = car;
			}
		}
		else if (itemType == 202)
		{
			Car car = new Car(VehicleManager.car1Model, 1, 0.08f + Utils.random(100) / 1000.0f, itemType, lane, RaceGame.trafficAggression);
			car.transform.postTranslate(laneOffset(lane), 0.0f, RaceGame.game.getCameraZ() - 17.0f);

			if (!RaceGame.reverseMode)
			{
				RaceGame.vehicles.add(car);
			}
			else
			{
				RaceGame.reverseMode = false;
				RaceGame.reverseCountdown = 50;
				RaceGame.reverseObject = car;
			}
		}
		else if (itemType == 203)
		{
			Car car = new Car(VehicleManager.car1Model, 2, 0.08f + Utils.random(100) / 1000.0f, itemType, lane, RaceGame.trafficAggression);
			car.transform.postTranslate(laneOffset(lane), 0.0f, RaceGame.game.getCameraZ() - 17.0f);

			if (!RaceGame.reverseMode)
			{
				RaceGame.vehicles.add(car);
			}
			else
			{
				RaceGame.reverseMode = false;
				RaceGame.reverseCountdown = 50;
				RaceGame.reverseObject = car;
			}
		}
		else if (itemType == 204)
		{
			Car car = new Car(VehicleManager.car1Model, 3, 0.08f + Utils.random(100) / 1000.0f, itemType, lane, RaceGame.trafficAggression);
			car.transform.postTranslate(laneOffset(lane), 0.0f, RaceGame.game.getCameraZ() - 17.0f);

			if (!RaceGame.reverseMode)
			{
				RaceGame.vehicles.add(car);
			}
			else
			{
				RaceGame.reverseMode = false;
				RaceGame.reverseCountdown = 50;
				RaceGame.reverseObject = car;
			}
		}
		else if (itemType == 205)
		{
			Car car = new Car(VehicleManager.car2Model, 0, 0.08f + Utils.random(100) / 1000.0f, itemType, lane, RaceGame.trafficAggression);
			car.transform.postTranslate(laneOffset(lane), 0.0f, RaceGame.game.getCameraZ() - 17.0f);

			if (!RaceGame.reverseMode)
			{
				RaceGame.vehicles.add(car);
			}
			else
			{
				RaceGame.reverseMode = false;
				RaceGame.reverseCountdown = 50;
				RaceGame.reverseObject = car;
			}
		}
		else if (itemType == 206)
		{
			Car car = new Car(VehicleManager.car2Model, 1, 0.08f + Utils.random(100) / 1000.0f, itemType, lane, RaceGame.trafficAggression);
			car.transform.postTranslate(laneOffset(lane), 0.0f, RaceGame.game.getCameraZ() - 17.0f);

			if (!RaceGame.reverseMode)
			{
				RaceGame.vehicles.add(car);
			}
			else
			{
				RaceGame.reverseMode = false;
				RaceGame.reverseCountdown = 50;
				RaceGame.reverseObject = car;
			}
		}
		else if (itemType == 207)
		{
			Car suv = new Car(VehicleManager.suv1Model, 0, 0.08f + Utils.random(100) / 1000.0f, itemType, lane, RaceGame.trafficAggression);
			suv.transform.postTranslate(laneOffset(lane), 0.0f, RaceGame.game.getCameraZ() - 17.0f);
			suv.transform.postScale(1.1f, 1.0f, 1.0f);

			if (!RaceGame.reverseMode)
			{
				RaceGame.vehicles.add(suv);
			}
			else
			{
				RaceGame.reverseMode = false;
				RaceGame.reverseCountdown = 50;
				RaceGame.reverseObject = suv;
			}
		}
		else if (itemType == 208)
		{
			Car suv = new Car(VehicleManager.suv2Model, 0, 0.08f + Utils.random(100) / 1000.0f, itemType, lane, RaceGame.trafficAggression);
			suv.transform.postTranslate(laneOffset(lane), 0.0f, RaceGame.game.getCameraZ() - 17.0f);

			if (!RaceGame.reverseMode)
			{
				RaceGame.vehicles.add(suv);
			}
			else
			{
				RaceGame.reverseMode = false;
				RaceGame.reverseCountdown = 50;
				RaceGame.reverseObject = suv;
			}
		}
		else if (itemType == 209)
		{
			Car suv = new Car(VehicleManager.suv3Model, 0, 0.08f + Utils.random(100) / 1000.0f, itemType, lane, RaceGame.trafficAggression);
			suv.transform.postTranslate(laneOffset(lane), 0.15f, RaceGame.game.getCameraZ() - 17.0f);

			if (!RaceGame.reverseMode)
			{
				RaceGame.vehicles.add(suv);
			}
			else
			{
				RaceGame.reverseMode = false;
				RaceGame.reverseCountdown = 50;
				RaceGame.reverseObject = suv;
			}
		}
		else if (itemType == 210)
		{
			Car suv = new Car(VehicleManager.suv4Model, 0, 0.08f + Utils.random(100) / 1000.0f, itemType, lane, RaceGame.trafficAggression);
			suv.transform.postTranslate(laneOffset(lane), 0.0f, RaceGame.game.getCameraZ() - 17.0f);

			if (!RaceGame.reverseMode)
			{
				RaceGame.vehicles.add(suv);
			}
			else
			{
				RaceGame.reverseMode = false;
				RaceGame.reverseCountdown = 50;
				RaceGame.reverseObject = suv;
			}
		}
		else if (itemType == 211)
		{
			Car truck = new Car(VehicleManager.truckModel, 0, 0.08f + Utils.random(100) / 1000.0f, itemType, lane, RaceGame.trafficAggression);
			truck.transform.postTranslate(laneOffset(lane), 0.2f, RaceGame.game.getCameraZ() - 17.0f);
			truck.transform.postScale(2.3f, 1.8f, 2.3f);

			if (!RaceGame.reverseMode)
			{
				RaceGame.vehicles.add(truck);
			}
			else
			{
				RaceGame.reverseMode = false;
				RaceGame.reverseCountdown = 50;
				RaceGame.reverseObject = truck;
			}
		}
		else if (itemType == 223)
		{
			// This block passes 212 as the kind and -1 in place of trafficAggression, and ignores the lane
			// for x. It is never held back by reverseMode.
			Car scenery = new Car(VehicleManager.signalModel, 0, 0.0f, 212, lane, -1);
			scenery.active = false;
			scenery.transform.postTranslate(0.0f, 0.0f, RaceGame.game.getCameraZ() - 17.0f);
			scenery.transform.postScale(4.5f, 7.0f, 8.0f);
			RaceGame.vehicles.add(scenery);
		}
		else if (itemType == 224)
		{
			Car aid = new Car(VehicleManager.aidModel, 0, 0.04f, itemType, lane, -1);
			// Pickups use lane - 2.5 rather than laneOffset. For example, lane 1 gives -1.5 and
			// lane 4 gives 1.5, while laneOffset gives 1.6 for lane 4.
			aid.transform.postTranslate(-2.5f + lane, 0.1f, RaceGame.game.getCameraZ() - 17.0f);
			aid.transform.postScale(0.3f, 0.3f, 0.3f);

			RaceGame.vehicles.add(aid);
		}
		else if (itemType == 225)
		{
			Car roadBlock = new Car(VehicleManager.copCarModel, 0, 0.0f, 225, lane, -1);
			roadBlock.transform.postTranslate(laneOffset(lane), 0.0f, RaceGame.game.getCameraZ() - 17.0f);
			roadBlock.transform.postRotate(90.0f, 0.0f, 1.0f, 0.0f);
			roadBlock.transform.postScale(0.8f, 0.8f, 0.9f);
			RaceGame.vehicles.add(roadBlock);

			// Codes 225 and 226 both start the ID_302 sound and count in copCount. The ID_300 sound
			// is paused only when supportsMixing is false.
			if (!RaceGame.context.supportsMixing)
			{
				SoundManager.pauseSound(EventIds.ID_300);
			}

			SoundManager.resumeSound(EventIds.ID_302);
			RaceGame.copCount++;

		}
		else if (itemType == 226)
		{
			// This is built as ChasingCop and placed only 2 units ahead instead of 17.
			Car cop = new ChasingCop(VehicleManager.copCarModel, 0, 0.0f, itemType, lane, -1);
			cop.transform.postTranslate(laneOffset(lane), 0.0f, (RaceGame.game.getCameraZ() - 2f));
			cop.transform.postScale(0.75f, 0.75f, 0.7f);

			RaceGame.vehicles.add(cop);

			if (!RaceGame.context.supportsMixing)
			{
				SoundManager.pauseSound(EventIds.ID_300);
			}

			SoundManager.resumeSound(EventIds.ID_302);
			RaceGame.copCount++;
		}
		else if (itemType == 227)
		{
			Car magnet = new Car(VehicleManager.magnetModel, 0, 0.04f, itemType, lane, -1);
			magnet.transform.postTranslate(-2.5f + lane, 0.1f, RaceGame.game.getCameraZ() - 17.0f);
			magnet.transform.postScale(0.3f, 0.3f, 0.3f);

			RaceGame.vehicles.add(magnet);
		}
		else if (itemType == 221)
		{
			// Once cruiseSpeed is below -0.7, further speed-ups are ignored. Because the check runs
			// before the 0.01 step, cruiseSpeed can end just under -0.7.
			if (RaceGame.cruiseSpeed < -0.7f)
			{
				return;
			}

			GameScreen.race.floatingTexts.addElement(new FloatingText("Speed up!", GameController.screenWidth / 2, GameController.screenHeight / 4, GameController.screenHeight / 4 - 60, 1));
			RaceGame.cruiseSpeed += -0.01f;

			// targetSpeed follows cruiseSpeed only while it differs from topSpeed.
			if (RaceGame.targetSpeed != RaceGame.topSpeed)
			{
				RaceGame.targetSpeed = RaceGame.cruiseSpeed;
			}

			// trafficAggression grows by 5 only while below 70, so it can reach at most 74. For example, 69
			// becomes 74.
			if (RaceGame.trafficAggression < 70)
			{
				RaceGame.trafficAggression += 5;
			}
		}
	}

	/**
	 * Places coinCount coins of type 222 one z unit apart, receding from the spawn point. A
	 * count of zero or less adds nothing.
	 */
	public static void spawnTrail(int lane, int kind, int coinCount)
	{
		for (int i = 0; i < coinCount; i++)
		{
			Car coin = new Car(VehicleManager.coinModel, 0, 0.04f, 222, lane, -1);
			coin.active = true;
			coin.transform.postTranslate(-2.5f + lane, 0.1f, RaceGame.game.getCameraZ() - 17.0f - i);
			coin.transform.postScale(0.3f, 0.3f, 0.3f);
			RaceGame.vehicles.add(coin);

		}
	}
}
