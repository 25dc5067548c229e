/*
 * Drives one traffic vehicle along a four-lane track: the per-frame update moves it forward, lets
 * a knockback push it sideways with decay, and returns true once it has passed the camera and
 * should be removed. Most kinds score points once as they pass the camera. The spinning kinds 222,
 * 224 and 227 skip scoring and lane logic near the camera. Other runners follow a two-state
 * machine, 502 running and 501 switching, that changes lanes either to get past a slower vehicle
 * ahead or on a timed random roll. During a switch, animate and the blinker-patch lookups paint a
 * 2x2 patch of the shared texture yellow or pink.
 */
package unnamed;

import com.taltavik.game.Utils;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

public class LaneRunner extends Car
{
	/**
	 * Model that supplies the buffers and appearances; the blinker lookups compare it by identity
	 * against the VehicleManager models.
	 */
	public ModelBase type;
	public Transform transform;
	public byte variant;
	public float speed;
	public Mesh mesh;
	public boolean active;
	public int kind;
	// 502: running in lane, 501: switching lane
	private int state;
	public int frame;
	public long lastFrameTime;
	/**
	 * Time of the last failed switch roll; the next roll waits until switchDelay milliseconds have
	 * passed since then.
	 */
	private long lastCheckTime;
	/**
	 * Set to 0 when dodging a blocked lane, so the elapsed-time test passes at once and the move
	 * starts this frame; a timed switch blinks for a second first.
	 */
	public long stateStartTime;
	public int currentLane;
	public int targetLane;
	/**
	 * Percent chance used in the switch rolls; -1 turns off lane switching and scoring.
	 */
	public int aggression;
	public int mode;
	/**
	 * Sideways distance covered so far in the current switch.
	 */
	public float laneOffset;
	private boolean canSwitchLanes;
	/**
	 * Milliseconds between switch rolls, e.g. aggression 50 gives 25000 / 50 = 500.
	 */
	private int switchDelay;
	private int switchDistance;
	private boolean scored;
	boolean turning;
	float velocityX;
	float velocityZ;
	/**
	 * Frames of knockback drift still to apply.
	 */
	int knockbackFrames;
	/**
	 * Yaw last applied by the spin, kept so it can be undone next frame.
	 */
	float yaw;
	
	LaneRunner(final ModelBase model, final int variant, float speed, final int kind, final int lane, final int aggression)
	{
		type = model;
		transform = new Transform();
		this.variant = (byte)variant;
		this.speed = speed;

		// Any speed below targetSpeed is replaced by half of targetSpeed.
		if (this.speed < RaceGame.targetSpeed)
			this.speed = RaceGame.targetSpeed / 2f;
		
		active = true;
		this.kind = kind;
		scored = false;
		turning = false;
		// The appearance comes from type.appearances, so the texture patches written later land on
		// that appearance's image.
		mesh = new Mesh(type.vertexBuffer, type.indexBuffer, type.appearances[variant]);
		mesh.setPickingEnable(false);
		state = 502;
		frame = 0;
		currentLane = lane;
		// Only a runner that may switch lanes aims at its own lane; with aggression -1 it never dodges.
		if (aggression != -1)
			targetLane = lane;
		this.aggression = aggression;
		mode = 0;

		// Aggression is a percent chance of being allowed to switch lanes at all.
		if ((this.aggression != -1) && ((this.aggression) > Utils.random(100)))
		{
			canSwitchLanes = true;
			switchDelay = 25000 / this.aggression;
			switchDistance = 12 + Utils.random(9);
		}		
		else
		{
			canSwitchLanes = false;
		}			

		velocityZ = 0;
		velocityX = 0;
		knockbackFrames = 0;
		yaw = 0;
	}
	
	boolean update()
	{
		// Each frame the velocity loses a tenth, e.g. 1.0, then 0.9, then 0.81.
		if (knockbackFrames > 0)
		{
			MathUtil.translate(transform, velocityX, 0, velocityZ);
			--knockbackFrames;
			velocityX -= velocityX / 10;
			velocityZ -= velocityZ / 10;
		}
		
		// Position is read before this frame's movement; the camera checks use it.
		float currentZ = MathUtil.getZ(transform);
		float cameraZ = RaceGame.game.getCameraZ();
		
		if (currentZ + 1f > cameraZ) // past the camera: the runner is removed
		{
			// Resets the blinker to pink so it is not left yellow when the runner is removed
			// mid-switch.
			if (state == 501)
			{
				mesh.getAppearance(0).getTexture(0).getImage().set(getBlinkerPatchX(), getBlinkerPatchY(), 2, 2, VehicleManager.pinkBytes);
			}
			
			return true;
		}
		
		// run along the track
		if (speed == 0)
		{
			// A zero speed falls back to RaceGame.speed.
			MathUtil.translate(transform, 0, 0, -RaceGame.speed * RaceGame.timeScale);
		}
		else
		{
			MathUtil.translate(transform, 0, 0, -speed * RaceGame.timeScale);
		}
		
		if (((kind == 222) || (kind == 224) || (kind == 227)) && (currentZ + 31f > cameraZ))
		{
			// Undo last frame's yaw before applying the new spinAngle, so the rotation is
			// replaced rather than accumulated.
			MathUtil.rotate(transform, 0, -yaw, 0);
			MathUtil.rotate(transform, 0, RaceGame.spinAngle, 0);
			yaw = RaceGame.spinAngle;
			
			// Mode 99 drifts left, up and forward, and the runner is removed once X drops below
			// -2.5.
			if (mode == 99)
			{
				MathUtil.translate(transform, -0.3f * RaceGame.timeScale, 0.2f * RaceGame.timeScale, -0.5f * RaceGame.timeScale);
				if (MathUtil.getX(transform) < -2.5f)
					return true;
			}
			else if ((kind == 222) && (RaceGame.magnetTime > 0) && (cameraZ - currentZ < 10f))
			{
				float offsetX = MathUtil.getX(transform) - MathUtil.getX(RaceGame.player.transform);
				
				if (offsetX > 0)
				{
					MathUtil.translate(transform, (-offsetX * 0.2f) * RaceGame.timeScale, 0, 0);
				}
				else
				{
					MathUtil.translate(transform, (-offsetX * 0.2f) * RaceGame.timeScale, 0, 0);
				}
			}
			
			return false;
		}
		else
		{
			MathUtil.rotate(transform, 0, yaw, 0);

			// Scores only once, when the runner comes within 2 units of the camera.
			if (!scored && (MathUtil.getZ(transform) + 2f) > RaceGame.game.getCameraZ() && aggression != -1)
			{
				// Points come from targetSpeed and are rounded down to a multiple of 5; e.g.
				// targetSpeed -1.23 gives 24.6, truncated to 24, then 20.
				int points = (int)(-RaceGame.targetSpeed * 20f);
				points -= points % 5;
				GameScreen.race.floatingTexts.addElement(new FloatingText(String.valueOf(points), 12 + (currentLane * 30), GameController.screenHeight - GameController.screenHeight / 5, 
				GameController.screenHeight - (GameController.screenHeight * 2) / 6, 2));

				RaceGame.score += points;	
				scored = true;
			}
		}
		
		// check lane
		float aheadSpeed = RaceGame.vehicles.getSpeedAhead(this, 0.3f);
		// A value of -1 means nothing ahead is blocking.
		if (aheadSpeed != -1)
		{
			boolean switchedLane = false;
			if (currentLane == targetLane)
			{
				// Only when not already switching; lanes are tried from 1 upward, so the lower
				// free neighbouring lane wins.
				for (int lane = 1; lane <= 4; ++lane)
				{
					if (lane != currentLane && !RaceGame.vehicles.isLaneOccupied(lane, this) 
					&& Math.abs(lane - currentLane) == 1)
					{
						state = 501;
						stateStartTime = 0;
						laneOffset = 0;
						targetLane = lane;
						
						// After a switch, the chance of switching again halves to aggression / 2
						// percent.
						if ((aggression / 2) > Utils.random(100))
						{
							canSwitchLanes = true;
						}
						else
						{
							canSwitchLanes = false;
						}
						
						switchedLane = true;
						break;
					}
				}
			}
				
			if (!switchedLane)
			{
				// When blocked and not switching, undo this frame's forward step and advance by
				// aheadSpeed instead.
				MathUtil.translate(transform, 0, 0, speed * RaceGame.timeScale);
				MathUtil.translate(this.transform, 0 , 0, -(aheadSpeed * RaceGame.timeScale));
			}
		}
		
		if (state == 502)
		{
			// switch lanes?
			if (canSwitchLanes && System.currentTimeMillis() - lastCheckTime > switchDelay)
			{
				// A timed switch needs a 50% roll and the runner within switchDistance of the
				// camera.
				if ((50 > Utils.random(100)) 
				&& (MathUtil.getZ(transform) + switchDistance > RaceGame.game.getCameraZ()))
				{
					// Picks a random lane, then steps one lane toward it; e.g. current 1 and
					// chosen 4 gives 1 - (-3 / 3) = 2.
					int lane = 1 + Utils.random(4);
					
					if (currentLane != lane)
					{
						// move one lane towards the chosen lane
						lane = currentLane - ((currentLane - lane) / (Math.abs(currentLane - lane)));
						if (!RaceGame.vehicles.isLaneOccupied(lane, this))
						{
							state = 501;
							stateStartTime = System.currentTimeMillis();
							laneOffset = 0;
							targetLane = lane;
							
							if ((aggression / 2) > Utils.random(100))
							{
								canSwitchLanes = true;
							}
							else
							{
								canSwitchLanes = false;
							}
						}
					}
				}
				else
				{
					// A failed roll shortens the delay by 50 ms each time, down to a floor of 50.
					lastCheckTime = System.currentTimeMillis();
					switchDelay -= 50;
					if (switchDelay < 50)
						switchDelay = 50;
				}
			}
		}
		else if (state == 501)
		{
			animate();
			
			if (turning || (System.currentTimeMillis() - stateStartTime) > 1000L) // switch lane
			{
				if (!turning)
				{
					// Yaws 5 degrees into the turn; the opposite rotation when the switch ends
					// undoes it.
					if (targetLane > currentLane)
					{
						MathUtil.rotate(transform, 0, -5f, 0);
					}
					else
					{
						MathUtil.rotate(transform, 0, 5f, 0);
					}
					
					turning = true;
				}
				
				// Lane change ends once the accumulated offset exceeds one unit, at 0.06 units per
				// unit of timeScale.
				float laneOffsetDelta = (targetLane - currentLane) * 0.06f;
				MathUtil.translate(transform, laneOffsetDelta * RaceGame.timeScale, 0, 0);
				laneOffset += laneOffsetDelta * RaceGame.timeScale;
				
				if (Math.abs(laneOffset) > 1f)
				{
					if (targetLane > currentLane)
					{
						MathUtil.rotate(transform, 0, 5f, 0);
					}
					else
					{
						MathUtil.rotate(transform, 0, -5f, 0);
					}
					
					turning = false;
					mesh.getAppearance(0).getTexture(0).getImage().set(getBlinkerPatchX(), getBlinkerPatchY(), 2, 2, VehicleManager.pinkBytes);
					currentLane = targetLane;
					state = 502;
					lastCheckTime = System.currentTimeMillis();
					// The delay drops to 50 ms, so the next roll can come almost at once.
					switchDelay = 50;
				}
			}
		}
		
		return false;
	}
	
	public void animate()
	{
		// Toggles frame between 0 and 1 every 200 ms, alternating yellow and pink.
		if (System.currentTimeMillis() - lastFrameTime > 200L)
		{
			++frame;
			if (frame > 1)
				frame = 0;
			
			lastFrameTime = System.currentTimeMillis();
			
			if (frame == 1)
			{
				mesh.getAppearance(0).getTexture(0).getImage().set(getBlinkerPatchX(), getBlinkerPatchY(), 2, 2, VehicleManager.yellowBytes);
			}
			else
			{
				mesh.getAppearance(0).getTexture(0).getImage().set(getBlinkerPatchX(), getBlinkerPatchY(), 2, 2, VehicleManager.pinkBytes);
			}
		}
	}
	
	/**
	 * An unlisted type falls through to 0.
	 */
	public int getBlinkerPatchX()
	{
		// The X position depends on the turn direction: one column for switching to a higher lane,
		// another otherwise.
		if (targetLane > currentLane)
		{
			if (type == VehicleManager.car1Model)
			{
				return 24;
			}
			else if (type == VehicleManager.car2Model)
			{
				return 29;
			}
			else if (type == VehicleManager.suv1Model)
			{
				return 29;
			}
			else if (type == VehicleManager.suv2Model)
			{
				return 29;
			}
			else if (type == VehicleManager.suv3Model)
			{
				return 30;
			}
			else if (type == VehicleManager.suv4Model)
			{
				return 11;
			}
			else if (type == VehicleManager.truckModel)
			{
				return 9;
			}
			else if (type == VehicleManager.copCarModel)
			{
				return 23;
			}
		}
		else
		{
			if (type == VehicleManager.car1Model)
			{
				return 14;
			}
			else if (type == VehicleManager.car2Model)
			{
				return 19;
			}
			else if (type == VehicleManager.suv1Model)
			{
				return 18;
			}
			else if (type == VehicleManager.suv2Model)
			{
				return 17;
			}
			else if (type == VehicleManager.suv3Model)
			{
				return 19;
			}
			else if (type == VehicleManager.suv4Model)
			{
				return 0;
			}
			else if (type == VehicleManager.truckModel)
			{
				return 18;
			}
			else if (type == VehicleManager.copCarModel)
			{
				return 14;
			}	
		}
		
		return 0;
	}
	
	/**
	 * Only the truck's Y depends on the turn direction.
	 */
	public final int getBlinkerPatchY()
	{
		if (type == VehicleManager.car1Model)
		{
			return 25;
		}	
		else if (type == VehicleManager.car2Model)
		{
			return 27;
		}
		else if (type == VehicleManager.suv1Model)
		{
			return 22;
		}
		else if (type == VehicleManager.suv2Model)
		{
			return 23;
		}
		else if (type == VehicleManager.suv3Model)
		{
			return 26;
		}
		else if (type == VehicleManager.suv4Model)
		{
			return 26;
		}
		else if (type == VehicleManager.truckModel)
		{
			if (targetLane > currentLane)
			{
				return 9;
			}
			else
			{
				return 5;
			}
		}
		else if (type == VehicleManager.copCarModel)
		{
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Leaves every field at its default, with transform and mesh null.
	 */
	public LaneRunner()
	{
	}
}
