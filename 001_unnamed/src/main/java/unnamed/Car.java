package unnamed;

import com.taltavik.game.Class_35e;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

public class Car {

    public Class_9a6 type;
    public Transform transform;
    public byte variant;
    public float length;
    public Mesh mesh;
    public boolean active;
    public int kind;
    // 502 = driving in lane, 501 = changing lane
    private int state;
    public int frame;
    public long lastFrameTime;
    private long lastDecisionTime;
    public long moveStartTime;
    public int lane;
    public int targetLane;
    public int aggression;
    public int phase;
    public float moveOffset;
    private boolean eager;
    private int decisionInterval;
    private int reactDistance;
    private boolean scoreShown;
    boolean shifting;
    float velocityX;
    float velocityZ;
    int decayFrames;
    float liftOffset;

    /**
     * Builds a car of the given model and texture variant. A length below var_12f is replaced by
     * half of var_12f. aggr of -1 means the car never changes lane by choice and never awards a
     * score.
     */
    Car(Class_9a6 carCat, int var, float len, int limit, int startLane, int aggr) {
        this.type = carCat;
        this.transform = new Transform();
        this.variant = (byte) var;
        this.length = len;
        // Example: if var_12f were 4, a length of 3 becomes 2.
        if (this.length < Class_732.var_12f) {
            this.length = Class_732.var_12f / 2.0f;
        }
        this.active = true;
        this.kind = limit;
        this.scoreShown = false;
        this.shifting = false;
        this.mesh = new Mesh(this.type.var_5b, this.type.var_d5, this.type.var_10c[var]);
        this.mesh.setPickingEnable(false);
        this.state = 502;
        this.frame = 0;
        this.lane = startLane;
        this.aggression = aggr;
        this.phase = 0;
        // The check on -1 comes first, so a car with aggression -1 is never eager. Otherwise the
        // car is eager only when aggression beats a fresh roll.
        if (this.aggression != -1 && this.aggression > Class_35e.sub_173(100)) {
            this.eager = true;
            // Higher aggression means quicker decisions. For example, aggression 50 gives a 500 ms
            // interval.
            this.decisionInterval = 25000 / this.aggression;
            this.reactDistance = 12 + Class_35e.sub_173(9);
        } else {
            this.eager = false;
        }
        this.velocityZ = 0.0f;
        this.velocityX = 0.0f;
        this.decayFrames = 0;
        this.liftOffset = 0.0f;
    }

    /**
     * Advances the car by one frame. Returns true once the car has passed vpBound, or once a
     * phase-99 car has drifted below x -2.5. Otherwise returns false.
     */
    boolean step() {
        if (this.decayFrames > 0) {
            Class_59d.sub_108(this.transform, this.velocityX, 0.0f, this.velocityZ);
            this.decayFrames--;
            // The leftover push shrinks by a tenth each frame, for example 1.0, 0.9, 0.81, until
            // decayFrames runs out.
            this.velocityX -= this.velocityX / 10.0f;
            this.velocityZ -= this.velocityZ / 10.0f;
        }
        float distZ = Class_59d.sub_bd(this.transform);
        float vpBound = Class_732.var_43b.sub_1f();

        if (distZ + 1.0f > vpBound) {
            // This resets the texture to the idle frame so a car that leaves mid-change does not
            // keep its animation frame.
            if (this.state == 501) {
                this.mesh.getAppearance(0).getTexture(0).getImage().set(getMoveTexture(), getIdleTexture(), 3, 4, Class_53e.var_599);
            }
            return true;
        }
        // A length of exactly 0 moves by var_185 instead.
        if (this.length == 0.0f) {
            Class_59d.sub_108(this.transform, 0.0f, 0.0f, -Class_732.var_185 * Class_732.var_88b);
        } else {
            Class_59d.sub_108(this.transform, 0.0f, 0.0f, -this.length * Class_732.var_88b);
        }
        if ((this.kind == 222 || this.kind == 224 || this.kind == 227) && distZ + 31.0f > vpBound) {
            // The previous liftOffset is removed before var_8db is applied, and then stored.
            // Without this, the offset would add up on every frame.
            Class_59d.sub_f3(this.transform, 0.0f, -this.liftOffset, 0.0f);
            Class_59d.sub_f3(this.transform, 0.0f, Class_732.var_8db, 0.0f);
            this.liftOffset = Class_732.var_8db;
            if (this.phase == 99) {
                Class_59d.sub_108(this.transform, -0.3f * Class_732.var_88b, 0.2f * Class_732.var_88b, -0.5f * Class_732.var_88b);
                if (Class_59d.sub_7f(this.transform) < -2.5f) {
                    return true;
                }
            } else if (this.kind == 222 && Class_732.var_9d4 > 0) {
                float d = vpBound - distZ;
                if (d < 10.0f) {
                    float dx = Class_59d.sub_7f(this.transform);
                    float anchorX = Class_59d.sub_7f(Class_732.var_322.transform);
                    float offsetX = dx - anchorX;
                    if (offsetX > 0.0f) {
                        // Pulls the car toward var_322's x by a fifth of the gap each frame, from
                        // either side.
                        Class_59d.sub_108(this.transform, -0.2f * offsetX * Class_732.var_88b, 0.0f, 0.0f);
                    } else {
                        Class_59d.sub_108(this.transform, 0.2f * (-offsetX) * Class_732.var_88b, 0.0f, 0.0f);
                    }
                }
            }
        } else {
            Class_59d.sub_f3(this.transform, 0.0f, this.liftOffset, 0.0f);
            if (!this.scoreShown) {
                if (Class_59d.sub_bd(this.transform) + 2.0f > Class_732.var_43b.sub_1f() && this.aggression != -1) {
                    // The score is rounded toward zero to a multiple of 5. For example, 37 becomes
                    // 35 and -37 becomes -35.
                    int rawScore = (int) (-Class_732.var_12f * 20.0f);
                    rawScore -= rawScore % 5;
                    Class_792.var_3af.var_50d.addElement(new Class_713(String.valueOf(rawScore), 10 + this.lane * 50, Class_155.var_3ca - Class_155.var_3ca / 5, Class_155.var_3ca - (Class_155.var_3ca << 1) / 6, 2));
                    Class_732.var_474 += rawScore;
                    this.scoreShown = true;
                }
            }
            float dz = Class_732.var_3a4.sub_1aa(this, 0.3f);
            // Any result other than -1 means the car must give way. It either dodges or holds
            // back.
            if (dz != -1.0f) {
                boolean justShifted = false;
                if (this.lane == this.targetLane) {
                    // try to dodge into a free neighbouring lane
                    for (int j = 1; j <= 4; j++) {
                        // Only lanes 1 to 4 one step away count. The lowest free one wins.
                        if (j != this.lane && !Class_732.var_3a4.sub_15c(j, this)) {
                            if (Math.abs(j - this.lane) == 1) {
                                this.state = 501;
                                // A start time of 0 makes the 1000 ms wait below pass at once, so
                                // a dodge starts right away.
                                this.moveStartTime = 0L;
                                this.moveOffset = 0.0f;
                                this.targetLane = j;
                                this.eager = this.aggression / 2 > Class_35e.sub_173(100);
                                justShifted = true;
                                break;
                            }
                        }
                    }
                }
                if (!justShifted) {
                    // Undoes this frame's forward move, then moves by dz instead.
                    Class_59d.sub_108(this.transform, 0.0f, 0.0f, this.length * Class_732.var_88b);
                    Class_59d.sub_108(this.transform, 0.0f, 0.0f, -dz * Class_732.var_88b);
                }
            }
            if (this.state == 502) {
                if (this.eager && System.currentTimeMillis() - this.lastDecisionTime > this.decisionInterval) {
                    int roll = Class_35e.sub_173(100);

                    // The lane change is only considered within reactDistance of vpBound.
                    if (50 > roll && Class_59d.sub_bd(this.transform) + this.reactDistance > Class_732.var_43b.sub_1f()) {
                        int m = 1 + Class_35e.sub_173(4);
                        if (this.lane != m) {
                            // Moves one lane toward m, never more. For example, lane 1 with m 4
                            // gives 1 - (-3)/3 = 2.
                            int nextStep = this.lane - (this.lane - m) / Math.abs(this.lane - m);
                            if (!Class_732.var_3a4.sub_15c(nextStep, this)) {
                                this.state = 501;
                                this.moveStartTime = System.currentTimeMillis();
                                this.moveOffset = 0.0f;
                                this.targetLane = nextStep;
                                this.eager = this.aggression / 2 > Class_35e.sub_173(100);
                            }
                        }
                    } else {
                        this.lastDecisionTime = System.currentTimeMillis();
                        // Each check that does not move shortens the wait by 50 ms, down to a
                        // floor of 50 ms.
                        this.decisionInterval -= 50;
                        if (this.decisionInterval < 50) {
                            this.decisionInterval = 50;
                        }
                    }
                }
            } else if (this.state == 501) {
                animate();
                // A chosen change waits 1000 ms while animating before it slides sideways.
                // shifting keeps the slide going once it has begun.
                if (this.shifting || System.currentTimeMillis() - this.moveStartTime > 1000L) {
                    if (!this.shifting) {
                        if (this.targetLane > this.lane) {
                            // This step is undone with the opposite sign when the slide ends, so
                            // the net sub_f3 change is zero.
                            Class_59d.sub_f3(this.transform, 0.0f, -5.0f, 0.0f);
                        } else {
                            Class_59d.sub_f3(this.transform, 0.0f, 5.0f, 0.0f);
                        }
                        this.shifting = true;
                    }
                    // At a var_88b of 1, the offset first exceeds 1 after 17 steps (17 x 0.06 =
                    // 1.02).
                    float horizStep = (this.targetLane - this.lane) * 0.06f;
                    Class_59d.sub_108(this.transform, horizStep * Class_732.var_88b, 0.0f, 0.0f);
                    this.moveOffset += horizStep * Class_732.var_88b;
                    if (Math.abs(this.moveOffset) > 1.0f) {
                        if (this.targetLane > this.lane) {
                            Class_59d.sub_f3(this.transform, 0.0f, 5.0f, 0.0f);
                        } else {
                            Class_59d.sub_f3(this.transform, 0.0f, -5.0f, 0.0f);
                        }
                        this.shifting = false;
                        this.mesh.getAppearance(0).getTexture(0).getImage().set(getMoveTexture(), getIdleTexture(), 3, 4, Class_53e.var_599);
                        this.lane = this.targetLane;
                        this.state = 502;
                        this.lastDecisionTime = System.currentTimeMillis();
                        // After a change, the next decision may come after only 50 ms.
                        this.decisionInterval = 50;
                    }
                }
            }
        }
        return false;
    }



    /**
     * Flips between frames 0 and 1 at most once every 200 ms. Each flip sets the matching image
     * region.
     */
    public void animate() {
        if (System.currentTimeMillis() - this.lastFrameTime > 200L) {
            this.frame++;
            if (this.frame > 1) {
                this.frame = 0;
            }
            this.lastFrameTime = System.currentTimeMillis();
            if (this.frame == 1) {
                this.mesh.getAppearance(0).getTexture(0).getImage().set(getMoveTexture(), getIdleTexture(), 3, 4, Class_53e.var_584);
            } else {
                this.mesh.getAppearance(0).getTexture(0).getImage().set(getMoveTexture(), getIdleTexture(), 3, 4, Class_53e.var_599);
            }
        }
    }

    /**
     * The result depends on the direction of the change. A type not listed gives 0.
     */
    public int getMoveTexture() {
        if (this.targetLane > this.lane) {
            if (this.type == Class_53e.var_141) {
                return 49;
            }
            if (this.type == Class_53e.var_1a4) {
                return 58;
            }
            if (this.type == Class_53e.var_206) {
                return 59;
            }
            if (this.type == Class_53e.var_23c) {
                return 59;
            }
            if (this.type == Class_53e.var_26a) {
                return 61;
            }
            if (this.type == Class_53e.var_2a7) {
                return 22;
            }
            if (this.type == Class_53e.var_2db) {
                return 18;
            }
            if (this.type == Class_53e.var_4c0) {
                return 45;
            }
        } else {
            if (this.type == Class_53e.var_141) {
                return 29;
            }
            if (this.type == Class_53e.var_1a4) {
                return 39;
            }
            if (this.type == Class_53e.var_206) {
                return 36;
            }
            if (this.type == Class_53e.var_23c) {
                return 35;
            }
            if (this.type == Class_53e.var_26a) {
                return 39;
            }
            if (this.type == Class_53e.var_2a7) {
                return 1;
            }
            if (this.type == Class_53e.var_2db) {
                return 36;
            }
            if (this.type == Class_53e.var_4c0) {
                return 27;
            }
        }
        return 0;
    }

    /**
     * var_2db is the only type that depends on direction. Any unlisted type gives 0.
     */
    public final int getIdleTexture() {
        if (this.type == Class_53e.var_141) {
            return 51;
        }
        if (this.type == Class_53e.var_1a4) {
            return 54;
        }
        if (this.type == Class_53e.var_206) {
            return 44;
        }
        if (this.type == Class_53e.var_23c) {
            return 47;
        }
        if (this.type == Class_53e.var_26a) {
            return 52;
        }
        if (this.type == Class_53e.var_2a7) {
            return 53;
        }
        if (this.type == Class_53e.var_2db) {
            return this.targetLane > this.lane ? 19 : 10;
        }
        if (this.type == Class_53e.var_4c0) {
            return 2;
        }
        return 0;
    }

    public Car() {}
}
