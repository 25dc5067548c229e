package unnamed;

import com.taltavik.game.Utils;

/**
 * State machine. State 4 steps by -0.1 until past a limit. State 3 counts timer down and then
 * takes nextState. State 2 tracks player and surges. State 1 slides to lane targetLane.
 */
public final class ChasingCop extends Car {
    private int state = 4;

    private int nextState = 1;

    private float offset = 0.0F;

    private int timer = 0;

    private long startTime = System.currentTimeMillis();

    /**
     * Lifetime in milliseconds, measured from construction.
     */
    private int duration = (5 + Utils.random(10)) * 1000;

    ChasingCop(ModelBase model, int variant, float speed, int kind, int lane, int aggression) {
        // Only model, kind and lane reach the superclass. Variant 0, speed 0 and aggression -1 are
        // fixed.
        super(model, 0, 0.0F, kind, lane, -1);
    }

    final boolean step() {
        updateFrame();
        // Once the lifetime ends, state is forced to 1 on every call. True is returned only when
        // getZ exceeds game.getCameraZ(); every other path returns false.
        if (System.currentTimeMillis() - this.startTime > this.duration) {
            MathUtil.translate(this.transform, 0.0F, 0.0F, 0.05F);
            this.state = 1;
            if (MathUtil.getZ(this.transform) > RaceGame.game.getCameraZ())
                return true;
        }
        MathUtil.translate(this.transform, 0.0F, 0.0F, RaceGame.speed * RaceGame.timeScale);
        float aheadSpeed;
        // A result other than -1 starts a lane search. The first lane from 1 to 4 that is adjacent
        // to lane and for which isLaneOccupied is false is taken.
        if ((aheadSpeed = RaceGame.vehicles.getSpeedAhead(this, 0.7F)) != -1.0F) {
            if (this.state != 1)
                for (int lane = 1; lane <= 4; lane++) {
                    if (lane != this.lane &&
                            !RaceGame.vehicles.isLaneOccupied(lane, this) &&
                            Math.abs(lane - this.lane) == 1) {
                        this.state = 1;
                        this.moveStartTime = 0L;
                        this.moveOffset = 0.0F;
                        this.offset = 0.0F;
                        this.targetLane = lane;
                        break;
                    }
                }
            // If no lane qualifies, this call's forward step is undone and the speed ahead is
            // moved back instead.
            if (this.state != 1) {
                MathUtil.translate(this.transform, 0.0F, 0.0F, -RaceGame.speed * RaceGame.timeScale);
                MathUtil.translate(this.transform, 0.0F, 0.0F, -aheadSpeed * RaceGame.timeScale);
            }
        }
        switch (this.state) {
            case 1:
                // shifting makes the 5-unit rotate turn happen once per lane change. The opposite
                // turn on completion cancels it.
                if (!this.shifting) {
                    if (this.targetLane > this.lane) {
                        MathUtil.rotate(this.transform, 0.0F, -5.0F, 0.0F);
                    } else {
                        MathUtil.rotate(this.transform, 0.0F, 5.0F, 0.0F);
                    }
                    this.shifting = true;
                }
                // The step is 0.06 per lane per unit of timeScale. At timeScale = 1 a one-lane move
                // passes 1.0 on the 17th call (17 * 0.06 = 1.02).
                float shift = (this.targetLane - this.lane) * 0.06F;
                MathUtil.translate(this.transform, shift * RaceGame.timeScale, 0.0F, 0.0F);
                this.moveOffset += shift * RaceGame.timeScale;
                if (Math.abs(this.moveOffset) > 1.0F) {
                    if (this.targetLane > this.lane) {
                        MathUtil.rotate(this.transform, 0.0F, 5.0F, 0.0F);
                    } else {
                        MathUtil.rotate(this.transform, 0.0F, -5.0F, 0.0F);
                    }
                    this.shifting = false;
                    this.lane = this.targetLane;
                    this.state = 3;
                    this.nextState = 2;
                    this.timer = Utils.random(30);
                }
                return false;
            case 2:
                // offset is positive only during the forward surge. Starting from 0.9, it passes
                // 1.7 after about 12 steps.
                if (this.offset > 0.0F) {
                    MathUtil.translate(this.transform, 0.0F, 0.0F, 0.07F);
                    this.offset += 0.07F;
                    if (this.offset > 1.7F) {
                        this.offset = 0.0F;
                        this.state = 3;
                        this.nextState = 2;
                        this.timer = 20 + Utils.random(20);
                        this.active = true;
                        this.decayFrames = 0;
                    }
                } else {
                    // Once offset is nonzero, the back-off continues regardless of distance. It
                    // starts only when the getX values are within 0.4.
                    if (this.offset != 0.0F
                            || Math.abs(MathUtil.getX(this.transform) - MathUtil.getX(RaceGame.player.transform)) < 0.4F) {
                        MathUtil.translate(this.transform, 0.0F, 0.0F, -0.07F);
                        this.offset += -0.07F;
                        // Jumping from -0.9 to +0.9 ends the back-off and starts the surge on the
                        // next call.
                        if (this.offset <= -0.9F)
                            this.offset = 0.9F;
                    } else {
                        int wantedLane = this.lane;
                        if (MathUtil.getX(this.transform) - MathUtil.getX(RaceGame.player.transform) > 0.5F) {
                            wantedLane = this.lane - 1;
                        } else if (MathUtil.getX(this.transform) - MathUtil.getX(RaceGame.player.transform) < -0.5F) {
                            wantedLane = this.lane + 1;
                        }
                        if (this.lane != wantedLane) {
                            // This moves one lane toward wantedLane. Since wantedLane differs by
                            // exactly one, the result equals it. Example: lane 3 and wantedLane 2
                            // give 3 - 1 = 2.
                            int nextLane = this.lane - (this.lane - wantedLane) / Math.abs(this.lane - wantedLane);
                            if (!RaceGame.vehicles.isLaneOccupied(nextLane, this)) {
                                this.state = 1;
                                this.moveOffset = 0.0F;
                                this.offset = 0.0F;
                                this.targetLane = nextLane;
                            } else {
                                this.state = 3;
                                this.nextState = 2;
                                this.timer = Utils.random(30);
                            }
                        }
                    }
                }
                return false;
            case 3:
                // The timer is decremented before the test, so a timer of 0 switches state on the
                // first call.
                this.timer--;
                if (this.timer <= 0) {
                    this.state = this.nextState;
                    return false;
                }
                return false;
            case 4:
                MathUtil.translate(this.transform, 0.0F, 0.0F, -0.1F);
                // State 4 is the initial state. It waits 50 calls once it is more than 3 below
                // game.getCameraZ().
                if (MathUtil.getZ(this.transform) < RaceGame.game.getCameraZ() - 3.0F) {
                    this.state = 3;
                    this.nextState = 2;
                    this.timer = 50;
                    return false;
                }
                return false;
        }
        return false;
    }

    public final void updateFrame() {
        // This runs at most every 200 ms, and frame wraps to alternate between 0 and 1.
        if (System.currentTimeMillis() - this.lastFrameTime > 200L) {
            this.frame++;
            if (this.frame > 1)
                this.frame = 0;
            this.lastFrameTime = System.currentTimeMillis();
            // frame is set between the two writes to move getFrameBase between 45 and 27. Both
            // 8x3 regions are redrawn each tick, and their pixel arrays swap on the next tick.
            if (this.frame == 1) {
                this.mesh.getAppearance(0).getTexture(0).getImage().set(getFrameBase(), getBlinkerY(), 8, 3,
                        VehicleManager.redBytes);
                this.frame = 0;
                this.mesh.getAppearance(0).getTexture(0).getImage().set(getFrameBase(), getBlinkerY(), 8, 3,
                        VehicleManager.copCarBytes2);
                this.frame = 1;
            } else {
                this.mesh.getAppearance(0).getTexture(0).getImage().set(getFrameBase(), getBlinkerY(), 8, 3,
                        VehicleManager.blueBytes);
                this.frame = 1;
                this.mesh.getAppearance(0).getTexture(0).getImage().set(getFrameBase(), getBlinkerY(), 8, 3,
                        VehicleManager.copCarBytes1);
                this.frame = 0;
            }
        }
    }

    public final int getFrameBase() {
        if (this.frame == 1)
            return 45;
        return 27;
    }
}
