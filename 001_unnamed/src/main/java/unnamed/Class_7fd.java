package unnamed;

import com.taltavik.game.Class_35e;

/**
 * State machine. State 4 steps by -0.1 until past a limit. State 3 counts timer down and then
 * takes nextState. State 2 tracks var_322 and surges. State 1 slides to lane var_325.
 */
public final class Class_7fd extends Class_3b2 {
    private int state = 4;

    private int nextState = 1;

    private float offset = 0.0F;

    private int timer = 0;

    private long startTime = System.currentTimeMillis();

    /**
     * Lifetime in milliseconds, measured from construction.
     */
    private int duration = (5 + Class_35e.sub_173(10)) * 1000;

    Class_7fd(Class_9a6 model, int laneId, float angleOffset, int fromLaneId, int initialState, int targetLaneId) {
        // Only model, fromLaneId and initialState reach the superclass. Lane 0, angle 0 and target
        // -1 are fixed.
        super(model, 0, 0.0F, fromLaneId, initialState, -1);
    }

    final boolean sub_40() {
        updateFrame();
        // Once the lifetime ends, state is forced to 1 on every call. True is returned only when
        // sub_bd exceeds var_43b.sub_1f(); every other path returns false.
        if (System.currentTimeMillis() - this.startTime > this.duration) {
            Class_59d.sub_108(this.var_5f, 0.0F, 0.0F, 0.05F);
            this.state = 1;
            if (Class_59d.sub_bd(this.var_5f) > Class_732.var_43b.sub_1f())
                return true;
        }
        Class_59d.sub_108(this.var_5f, 0.0F, 0.0F, Class_732.var_185 * Class_732.var_88b);
        float tempStep;
        // A result other than -1 starts a lane search. The first lane from 1 to 4 that is adjacent
        // to var_317 and for which sub_15c is false is taken.
        if ((tempStep = Class_732.var_3a4.sub_1aa(this, 0.7F)) != -1.0F) {
            if (this.state != 1)
                for (int lane = 1; lane <= 4; lane++) {
                    if (lane != this.var_317 &&
                            !Class_732.var_3a4.sub_15c(lane, this) &&
                            Math.abs(lane - this.var_317) == 1) {
                        this.state = 1;
                        this.var_2ad = 0L;
                        this.var_477 = 0.0F;
                        this.offset = 0.0F;
                        this.var_325 = lane;
                        break;
                    }
                }
            // If no lane qualifies, this call's forward step is undone and the returned amount is
            // moved back instead.
            if (this.state != 1) {
                Class_59d.sub_108(this.var_5f, 0.0F, 0.0F, -Class_732.var_185 * Class_732.var_88b);
                Class_59d.sub_108(this.var_5f, 0.0F, 0.0F, -tempStep * Class_732.var_88b);
            }
        }
        switch (this.state) {
            case 1:
                // var_552 makes the 5-unit sub_f3 turn happen once per lane change. The opposite
                // turn on completion cancels it.
                if (!this.var_552) {
                    if (this.var_325 > this.var_317) {
                        Class_59d.sub_f3(this.var_5f, 0.0F, -5.0F, 0.0F);
                    } else {
                        Class_59d.sub_f3(this.var_5f, 0.0F, 5.0F, 0.0F);
                    }
                    this.var_552 = true;
                }
                // The step is 0.06 per lane per unit of var_88b. At var_88b = 1 a one-lane move
                // passes 1.0 on the 17th call (17 * 0.06 = 1.02).
                tempStep = (this.var_325 - this.var_317) * 0.06F;
                Class_59d.sub_108(this.var_5f, tempStep * Class_732.var_88b, 0.0F, 0.0F);
                this.var_477 += tempStep * Class_732.var_88b;
                if (Math.abs(this.var_477) > 1.0F) {
                    if (this.var_325 > this.var_317) {
                        Class_59d.sub_f3(this.var_5f, 0.0F, 5.0F, 0.0F);
                    } else {
                        Class_59d.sub_f3(this.var_5f, 0.0F, -5.0F, 0.0F);
                    }
                    this.var_552 = false;
                    this.var_317 = this.var_325;
                    this.state = 3;
                    this.nextState = 2;
                    this.timer = Class_35e.sub_173(30);
                }
                return false;
            case 2:
                // offset is positive only during the forward surge. Starting from 0.9, it passes
                // 1.7 after about 12 steps.
                if (this.offset > 0.0F) {
                    Class_59d.sub_108(this.var_5f, 0.0F, 0.0F, 0.07F);
                    this.offset += 0.07F;
                    if (this.offset > 1.7F) {
                        this.offset = 0.0F;
                        this.state = 3;
                        this.nextState = 2;
                        this.timer = 20 + Class_35e.sub_173(20);
                        this.var_113 = true;
                        this.var_62e = 0;
                    }
                } else {
                    // Once offset is nonzero, the back-off continues regardless of distance. It
                    // starts only when the sub_7f values are within 0.4.
                    if (this.offset != 0.0F
                            || Math.abs(Class_59d.sub_7f(this.var_5f) - Class_59d.sub_7f(Class_732.var_322.var_5f)) < 0.4F) {
                        Class_59d.sub_108(this.var_5f, 0.0F, 0.0F, -0.07F);
                        this.offset += -0.07F;
                        // Jumping from -0.9 to +0.9 ends the back-off and starts the surge on the
                        // next call.
                        if (this.offset <= -0.9F)
                            this.offset = 0.9F;
                    } else {
                        int i = this.var_317;
                        if (Class_59d.sub_7f(this.var_5f) - Class_59d.sub_7f(Class_732.var_322.var_5f) > 0.5F) {
                            i = this.var_317 - 1;
                        } else if (Class_59d.sub_7f(this.var_5f) - Class_59d.sub_7f(Class_732.var_322.var_5f) < -0.5F) {
                            i = this.var_317 + 1;
                        }
                        if (this.var_317 != i) {
                            // This moves one lane toward i. Since i differs by exactly one, the
                            // result equals i. Example: lane 3 and i = 2 give 3 - 1 = 2.
                            int targetLane = this.var_317 - (this.var_317 - i) / Math.abs(this.var_317 - i);
                            if (!Class_732.var_3a4.sub_15c(targetLane, this)) {
                                this.state = 1;
                                this.var_477 = 0.0F;
                                this.offset = 0.0F;
                                this.var_325 = targetLane;
                            } else {
                                this.state = 3;
                                this.nextState = 2;
                                this.timer = Class_35e.sub_173(30);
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
                Class_59d.sub_108(this.var_5f, 0.0F, 0.0F, -0.1F);
                // State 4 is the initial state. It waits 50 calls once it is more than 3 below
                // var_43b.sub_1f().
                if (Class_59d.sub_bd(this.var_5f) < Class_732.var_43b.sub_1f() - 3.0F) {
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
        // This runs at most every 200 ms, and var_1b3 wraps to alternate between 0 and 1.
        if (System.currentTimeMillis() - this.var_207 > 200L) {
            this.var_1b3++;
            if (this.var_1b3 > 1)
                this.var_1b3 = 0;
            this.var_207 = System.currentTimeMillis();
            // var_1b3 is set between the two writes to move getFrameBase between 45 and 27. Both
            // 8x3 regions are redrawn each tick, and their pixel arrays swap on the next tick.
            if (this.var_1b3 == 1) {
                this.var_fc.getAppearance(0).getTexture(0).getImage().set(getFrameBase(), sub_12b(), 8, 3,
                        Class_53e.var_5f5);
                this.var_1b3 = 0;
                this.var_fc.getAppearance(0).getTexture(0).getImage().set(getFrameBase(), sub_12b(), 8, 3,
                        Class_53e.var_6d5);
                this.var_1b3 = 1;
            } else {
                this.var_fc.getAppearance(0).getTexture(0).getImage().set(getFrameBase(), sub_12b(), 8, 3,
                        Class_53e.var_645);
                this.var_1b3 = 1;
                this.var_fc.getAppearance(0).getTexture(0).getImage().set(getFrameBase(), sub_12b(), 8, 3,
                        Class_53e.var_692);
                this.var_1b3 = 0;
            }
        }
    }

    public final int getFrameBase() {
        if (this.var_1b3 == 1)
            return 45;
        return 27;
    }
}
