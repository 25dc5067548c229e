/*
 * Car is one moving road object, such as a vehicle or pickup, drawn as an M3G Mesh built on its
 * model's shared buffers and on the appearance its variant picks. The caller builds it with the
 * constructor and then calls step() once per frame; step() moves the car toward the camera and
 * reports when it has passed. Cars that may change lane move between two states: 502 to drive in a
 * lane and 501 to change lane. Blinker texels are drawn by animate() at the spots that
 * getBlinkerX() and getBlinkerY() give. Shared game state is read from and written to RaceGame
 * statics.
 */
package unnamed;

import com.taltavik.game.Utils;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

public class Car {

    /**
     * Model that supplies the buffers and appearances, also compared by identity in getBlinkerX
     * and getBlinkerY.
     */
    public ModelBase type;
    public Transform transform;
    /**
     * Kept as a byte, while the constructor indexes the appearances with the int argument.
     */
    public byte variant;
    /**
     * Distance moved toward negative z per frame, times RaceGame.timeScale; 0 means RaceGame.speed
     * is used instead.
     */
    public float speed;
    public Mesh mesh;
    public boolean active;
    /**
     * Kinds 222, 224 and 227 spin near the camera instead of following lane logic; kind 222 is
     * also pulled by the magnet.
     */
    public int kind;
    // 502 = driving in lane, 501 = changing lane
    private int state;
    /**
     * Blinker frame, either 0 (pink) or 1 (yellow), flipped by animate().
     */
    public int frame;
    public long lastFrameTime;
    /**
     * Time in milliseconds of the last failed lane-change roll; decisionInterval is measured from
     * here.
     */
    private long lastDecisionTime;
    /**
     * Start of a lane change; the slide begins once more than 1000 ms have passed since this time.
     */
    public long moveStartTime;
    /**
     * Lanes are numbered 1 to 4 in the dodge loop and the random lane pick.
     */
    public int lane;
    public int targetLane;
    /**
     * Compared against Utils.random(100) to decide eagerness; -1 turns off lane changes and
     * scoring.
     */
    public int aggression;
    /**
     * Phase 99 makes a spinning kind drift away until its x drops below -2.5.
     */
    public int phase;
    /**
     * Sideways distance covered so far in the current slide; the slide ends when its absolute
     * value exceeds 1.
     */
    public float moveOffset;
    /**
     * Whether the car makes its own lane changes; it is rolled again after each change with half
     * the aggression.
     */
    private boolean eager;
    /**
     * Milliseconds between rolls; it drops by 50 after each failed roll down to 50, and is reset
     * to 50 after a lane change.
     */
    private int decisionInterval;
    private int reactDistance;
    private boolean scoreShown;
    /**
     * True while the sideways slide is running and the 5-degree tilt is applied.
     */
    boolean shifting;
    /**
     * Push applied while decayFrames is above 0, cut by a tenth each frame: 1.0, 0.9, 0.81 and so
     * on.
     */
    float velocityX;
    float velocityZ;
    int decayFrames;
    /**
     * Rotation last applied by the spin branch, kept so it can be undone on the next frame.
     */
    float yaw;

    /**
     * Builds a car of the given model and texture variant. A speed below targetSpeed is replaced by
     * half of targetSpeed. aggression of -1 means the car never changes lane, by choice or to dodge, and
     * never awards a score.
     */
    Car(ModelBase model, int variant, float speed, int kind, int startLane, int aggression) {
        this.type = model;
        this.transform = new Transform();
        this.variant = (byte) variant;
        this.speed = speed;
        // Example: if targetSpeed were 4, a speed of 3 becomes 2.
        if (this.speed < RaceGame.targetSpeed) {
            this.speed = RaceGame.targetSpeed / 2.0f;
        }
        this.active = true;
        this.kind = kind;
        this.scoreShown = false;
        this.shifting = false;
        // The Appearance object comes from the model's array, so every car of the same model and
        // variant shares it, along with its texture image; blinker writes show on all of them.
        // variant must be a valid index into type.appearances.
        this.mesh = new Mesh(this.type.vertexBuffer, this.type.indexBuffer, this.type.appearances[variant]);
        this.mesh.setPickingEnable(false);
        this.state = 502;
        this.frame = 0;
        this.lane = startLane;
        // A car that may change lane aims at its own lane, so a held-up one can dodge at once.
        // With aggression -1 (pickups, lights, road blocks, cops) it stays 0 and there is no dodge.
        if (aggression != -1) {
            this.targetLane = startLane;
        }
        this.aggression = aggression;
        this.phase = 0;
        // For example, with aggression 50 the car is eager when 50 is above the random value, and
        // then it rolls every 25000/50 = 500 ms.
        if (this.aggression != -1 && this.aggression > Utils.random(100)) {
            this.eager = true;
            this.decisionInterval = 25000 / this.aggression;
            this.reactDistance = 12 + Utils.random(9);
        } else {
            // A car that is not eager keeps decisionInterval and reactDistance at 0 until a dodge
            // makes it roll eager again.
            this.eager = false;
        }
        this.velocityZ = 0.0f;
        this.velocityX = 0.0f;
        this.decayFrames = 0;
        this.yaw = 0.0f;
    }

    /**
     * Advances the car by one frame. Returns true once the car has passed the camera, or once a
     * phase-99 car has drifted below x -2.5. Otherwise returns false.
     */
    boolean step() {
        // The push is applied before z is read, so the camera check below already sees the pushed
        // position.
        if (this.decayFrames > 0) {
            MathUtil.translate(this.transform, this.velocityX, 0.0f, this.velocityZ);
            this.decayFrames--;
            this.velocityX -= this.velocityX / 10.0f;
            this.velocityZ -= this.velocityZ / 10.0f;
        }
        // This z is taken before this frame's forward move; the score check further down reads z
        // again after the move.
        float currentZ = MathUtil.getZ(this.transform);
        float cameraZ = RaceGame.game.getCameraZ();

        // Once the car is within 1 unit of the camera it is done. A car in the middle of a lane
        // change first repaints its blinker pink, so the shared texture is not left yellow.
        if (currentZ + 1.0f > cameraZ) {
            if (this.state == 501) {
                this.mesh.getAppearance(0).getTexture(0).getImage().set(getBlinkerX(), getBlinkerY(), 3, 4, VehicleManager.pinkBytes);
            }
            return true;
        }
        // A speed of exactly 0 moves by RaceGame.speed instead.
        if (this.speed == 0.0f) {
            MathUtil.translate(this.transform, 0.0f, 0.0f, -RaceGame.speed * RaceGame.timeScale);
        } else {
            MathUtil.translate(this.transform, 0.0f, 0.0f, -this.speed * RaceGame.timeScale);
        }
        // Spinning kinds only use this branch within 31 units of the camera. Farther away they
        // fall through to the lane and score logic like any other car.
        if ((this.kind == 222 || this.kind == 224 || this.kind == 227) && currentZ + 31.0f > cameraZ) {
            // The previous yaw is removed before spinAngle is applied, and then stored.
            // Without this, the offset would add up on every frame.
            MathUtil.rotate(this.transform, 0.0f, -this.yaw, 0.0f);
            MathUtil.rotate(this.transform, 0.0f, RaceGame.spinAngle, 0.0f);
            this.yaw = RaceGame.spinAngle;
            if (this.phase == 99) {
                MathUtil.translate(this.transform, -0.3f * RaceGame.timeScale, 0.2f * RaceGame.timeScale, -0.5f * RaceGame.timeScale);
                if (MathUtil.getX(this.transform) < -2.5f) {
                    return true;
                }
            } else if (this.kind == 222 && RaceGame.magnetTime > 0) {
                float distanceToCamera = cameraZ - currentZ;
                if (distanceToCamera < 10.0f) {
                    float ownX = MathUtil.getX(this.transform);
                    float playerX = MathUtil.getX(RaceGame.player.transform);
                    float offsetX = ownX - playerX;
                    if (offsetX > 0.0f) {
                        // Pulls the coin toward the player's x by a fifth of the gap each frame, from
                        // either side.
                        MathUtil.translate(this.transform, -0.2f * offsetX * RaceGame.timeScale, 0.0f, 0.0f);
                    } else {
                        // Example: with offsetX -1.0 and a timeScale of 1, the coin moves 0.2
                        // toward the player.
                        MathUtil.translate(this.transform, 0.2f * (-offsetX) * RaceGame.timeScale, 0.0f, 0.0f);
                    }
                }
            }
        } else {
            MathUtil.rotate(this.transform, 0.0f, this.yaw, 0.0f);
            // The score is awarded once, the first time the car is within 2 units of the camera
            // after its move.
            if (!this.scoreShown) {
                if (MathUtil.getZ(this.transform) + 2.0f > RaceGame.game.getCameraZ() && this.aggression != -1) {
                    int rawScore = (int) (-RaceGame.targetSpeed * 20.0f);
                    // Java's remainder keeps the sign, so this rounds toward zero to a multiple of
                    // 5: 46 becomes 45 and -46 becomes -45.
                    rawScore -= rawScore % 5;
                    // x grows by 50 for each lane: lane 2 gives 110. With screenHeight 320 the two
                    // vertical values are 320 - 64 = 256 and 320 - 106 = 214.
                    GameScreen.race.floatingTexts.addElement(new FloatingText(String.valueOf(rawScore), 10 + this.lane * 50, GameController.screenHeight - GameController.screenHeight / 5, GameController.screenHeight - (GameController.screenHeight << 1) / 6, 2));
                    RaceGame.score += rawScore;
                    this.scoreShown = true;
                }
            }
            // The check below treats -1 as nothing ahead within 0.3, and any other value as the
            // speed of the car being followed.
            float aheadSpeed = RaceGame.vehicles.getSpeedAhead(this, 0.3f);
            if (aheadSpeed != -1.0f) {
                boolean justShifted = false;
                // Dodging is only tried when no lane change is already running.
                if (this.lane == this.targetLane) {
                    // try to dodge into a free neighbouring lane
                    for (int j = 1; j <= 4; j++) {
                        if (j != this.lane && !RaceGame.vehicles.isLaneOccupied(j, this)) {
                            if (Math.abs(j - this.lane) == 1) {
                                this.state = 501;
                                // A start time of 0 means the 1000 ms wait is already over, so the
                                // slide begins in the state-501 block later in this same step.
                                this.moveStartTime = 0L;
                                this.moveOffset = 0.0f;
                                this.targetLane = j;
                                this.eager = this.aggression / 2 > Utils.random(100);
                                justShifted = true;
                                break;
                            }
                        }
                    }
                }
                // A car that has just started a dodge keeps its own speed for this frame instead
                // of slowing to the car ahead.
                if (!justShifted) {
                    // Undoes this frame's forward move, then moves by aheadSpeed instead.
                    MathUtil.translate(this.transform, 0.0f, 0.0f, this.speed * RaceGame.timeScale);
                    MathUtil.translate(this.transform, 0.0f, 0.0f, -aheadSpeed * RaceGame.timeScale);
                }
            }
            if (this.state == 502) {
                // Only eager cars reach this point, and only once decisionInterval has passed
                // since lastDecisionTime.
                if (this.eager && System.currentTimeMillis() - this.lastDecisionTime > this.decisionInterval) {
                    int roll = Utils.random(100);

                    // The lane change is only considered within reactDistance of cameraZ.
                    if (50 > roll && MathUtil.getZ(this.transform) + this.reactDistance > RaceGame.game.getCameraZ()) {
                        // If the roll passes but the lane is the same or the next lane is taken,
                        // lastDecisionTime stays as it is, so a new roll comes on the next frame.
                        int wantedLane = 1 + Utils.random(4);
                        if (this.lane != wantedLane) {
                            // Moves one lane toward wantedLane, never more. For example, lane 1 with wantedLane 4
                            // gives 1 - (-3)/3 = 2.
                            int nextLane = this.lane - (this.lane - wantedLane) / Math.abs(this.lane - wantedLane);
                            if (!RaceGame.vehicles.isLaneOccupied(nextLane, this)) {
                                this.state = 501;
                                // A chosen lane change waits 1000 ms with the blinker running
                                // before the slide starts.
                                this.moveStartTime = System.currentTimeMillis();
                                this.moveOffset = 0.0f;
                                this.targetLane = nextLane;
                                this.eager = this.aggression / 2 > Utils.random(100);
                            }
                        }
                    } else {
                        this.lastDecisionTime = System.currentTimeMillis();
                        // Example: starting from 500, failed rolls give 450, 400 and so on, down
                        // to a floor of 50.
                        this.decisionInterval -= 50;
                        if (this.decisionInterval < 50) {
                            this.decisionInterval = 50;
                        }
                    }
                }
            } else if (this.state == 501) {
                // The blinker keeps flashing through both the wait and the slide.
                animate();
                if (this.shifting || System.currentTimeMillis() - this.moveStartTime > 1000L) {
                    if (!this.shifting) {
                        if (this.targetLane > this.lane) {
                            // This step is undone with the opposite sign when the slide ends, so
                            // the net rotate change is zero.
                            MathUtil.rotate(this.transform, 0.0f, -5.0f, 0.0f);
                        } else {
                            MathUtil.rotate(this.transform, 0.0f, 5.0f, 0.0f);
                        }
                        this.shifting = true;
                    }
                    // At a timeScale of 1, the offset first exceeds 1 after 17 steps (17 x 0.06 =
                    // 1.02).
                    float horizStep = (this.targetLane - this.lane) * 0.06f;
                    MathUtil.translate(this.transform, horizStep * RaceGame.timeScale, 0.0f, 0.0f);
                    this.moveOffset += horizStep * RaceGame.timeScale;
                    // Finishing the slide removes the tilt, repaints the blinker pink, takes the
                    // new lane and returns to state 502. The interval of 50 lets a still-eager car
                    // roll again soon.
                    if (Math.abs(this.moveOffset) > 1.0f) {
                        if (this.targetLane > this.lane) {
                            MathUtil.rotate(this.transform, 0.0f, 5.0f, 0.0f);
                        } else {
                            MathUtil.rotate(this.transform, 0.0f, -5.0f, 0.0f);
                        }
                        this.shifting = false;
                        this.mesh.getAppearance(0).getTexture(0).getImage().set(getBlinkerX(), getBlinkerY(), 3, 4, VehicleManager.pinkBytes);
                        this.lane = this.targetLane;
                        this.state = 502;
                        this.lastDecisionTime = System.currentTimeMillis();
                        this.decisionInterval = 50;
                    }
                }
            }
        }
        return false;
    }



    /**
     * The blinker flips at most once every 200 ms, writing a 3 by 4 patch of yellow or pink into
     * the shared texture image.
     */
    public void animate() {
        if (System.currentTimeMillis() - this.lastFrameTime > 200L) {
            this.frame++;
            if (this.frame > 1) {
                this.frame = 0;
            }
            this.lastFrameTime = System.currentTimeMillis();
            if (this.frame == 1) {
                this.mesh.getAppearance(0).getTexture(0).getImage().set(getBlinkerX(), getBlinkerY(), 3, 4, VehicleManager.yellowBytes);
            } else {
                this.mesh.getAppearance(0).getTexture(0).getImage().set(getBlinkerX(), getBlinkerY(), 3, 4, VehicleManager.pinkBytes);
            }
        }
    }

    /**
     * Gives the blinker texel column for each model, with different values when targetLane is
     * above lane; any unlisted model gives 0.
     */
    public int getBlinkerX() {
        if (this.targetLane > this.lane) {
            if (this.type == VehicleManager.car1Model) {
                return 49;
            }
            if (this.type == VehicleManager.car2Model) {
                return 58;
            }
            if (this.type == VehicleManager.suv1Model) {
                return 59;
            }
            if (this.type == VehicleManager.suv2Model) {
                return 59;
            }
            if (this.type == VehicleManager.suv3Model) {
                return 61;
            }
            if (this.type == VehicleManager.suv4Model) {
                return 22;
            }
            if (this.type == VehicleManager.truckModel) {
                return 18;
            }
            if (this.type == VehicleManager.copCarModel) {
                return 45;
            }
        } else {
            if (this.type == VehicleManager.car1Model) {
                return 29;
            }
            if (this.type == VehicleManager.car2Model) {
                return 39;
            }
            if (this.type == VehicleManager.suv1Model) {
                return 36;
            }
            if (this.type == VehicleManager.suv2Model) {
                return 35;
            }
            if (this.type == VehicleManager.suv3Model) {
                return 39;
            }
            if (this.type == VehicleManager.suv4Model) {
                return 1;
            }
            if (this.type == VehicleManager.truckModel) {
                return 36;
            }
            if (this.type == VehicleManager.copCarModel) {
                return 27;
            }
        }
        return 0;
    }

    /**
     * truckModel is the only type that depends on direction. Any unlisted type gives 0.
     */
    public final int getBlinkerY() {
        if (this.type == VehicleManager.car1Model) {
            return 51;
        }
        if (this.type == VehicleManager.car2Model) {
            return 54;
        }
        if (this.type == VehicleManager.suv1Model) {
            return 44;
        }
        if (this.type == VehicleManager.suv2Model) {
            return 47;
        }
        if (this.type == VehicleManager.suv3Model) {
            return 52;
        }
        if (this.type == VehicleManager.suv4Model) {
            return 53;
        }
        if (this.type == VehicleManager.truckModel) {
            return this.targetLane > this.lane ? 19 : 10;
        }
        if (this.type == VehicleManager.copCarModel) {
            return 2;
        }
        return 0;
    }

    /**
     * Leaves every field at its default value; no transform or mesh is created.
     */
    public Car() {}
}
