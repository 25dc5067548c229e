package unnamed;

import com.taltavik.game.Class_214;
import com.taltavik.game.Class_273;
import com.taltavik.game.Class_35e;
import com.taltavik.game.GameMIDlet;

import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Transform;

public final class RaceGame {

    public static Class_155 context;
    static float cruiseSpeed;
    static float minSpeed;
    static float targetSpeed;
    public static float speed;
    public static float shakeTimer;
    private boolean shakeToggle;
    public static Class_3b2 player;
    public static Class_3b2 roadTile;
    public static Class_53e world;
    private float skidOffset;
    public float yawAngle;
    public float tilt;
    public static Class_792 game;
    static Class_321 roadMap;
    static float score;
    static int stage;
    Vector floatingTexts;
    private int sampleCount;
    float[] samples;
    private int sampleIndex;
    public static int baseCoins;
    private static float roadScroll;
    private static int roadTexSize;
    byte[] roadPixels;
    private static float[] cameraOffset;
    private static float[] vecA;
    private static float[] vecB;
    private static float[] vecC;
    private static boolean flagSet;
    private float spawnDistance;
    public static int health;
    static int coinsThisRun;
    static float timeScale;
    static float spinAngle;
    static Class_9a6 roadType;
    static boolean bonusRoad;
    public static int bonusCount;
    public static int shieldTime;
    public static boolean reverseMode;
    public static int reverseCountdown;
    public static Class_3b2 reverseObject;
    public static Class_273 reverseIconTexture;
    public static float spinOutTime;
    public static int maxDisplaySpeed;
    public static int spinOutFrame;
    public static Transform spinTransform;
    public static Class_273 nitrousTexture;
    public static float displaySpeed;

    public static String[] praises;

    static {
        praises = new String[]{"Great!", "Cool!", "Nice!", "Oh..", "Hey!", "Sorry!", "Ha Ha", "Look out", "OMG", "OUCH!", "Oops!"};
    }

    /**
     * context and game are static, so each new instance replaces them for all code.
     */
    RaceGame(final Class_155 rc_context, final Class_792 rc_game) {
        RaceGame.context = rc_context;
        RaceGame.game = rc_game;
    }


    final void startGame() {
       try {

            RaceGame.cameraOffset = new float[] { 0.0f, 0.0f, -8.0f };
            RaceGame.vecA = new float[3];
            RaceGame.vecB = new float[3];
            RaceGame.vecC = new float[3];
            RaceGame.flagSet = false;
            RaceGame.score = 0.0f;
            RaceGame.cruiseSpeed = -0.25f;
            RaceGame.minSpeed = -1.0f;
            RaceGame.targetSpeed = RaceGame.cruiseSpeed;
            RaceGame.speed = 0.0f;
            RaceGame.shakeTimer = 0.0f;
            this.shakeToggle = false;
            this.tilt = 0.0f;
            this.yawAngle = 0.0f;
            this.skidOffset = 0.0f;
            RaceGame.stage = 3;
            this.floatingTexts = new Vector();
            // The read index in steer assumes this length.
            this.sampleCount = 3;
            this.samples = new float[this.sampleCount];
            this.sampleIndex = 0;
            RaceGame.baseCoins = 50;
            this.spawnDistance = -2.0f;
            // A missing or non-numeric startingHealth value makes parseInt throw, which ends setup
            // here.
            RaceGame.health = Integer.parseInt(Class_214.sub_133("startingHealth"));
            RaceGame.coinsThisRun = 0;
            RaceGame.timeScale = 1.0f;
            RaceGame.spinAngle = 0.0f;
            RaceGame.bonusRoad = false;
            RaceGame.bonusCount = 0;
            RaceGame.shieldTime = 0;
            RaceGame.reverseMode = false;
            RaceGame.reverseCountdown = -1;
            RaceGame.spinOutTime = 0.0f;
            RaceGame.maxDisplaySpeed = 100;

            if(Class_155.var_8fc.equals("car")) {
                RaceGame.maxDisplaySpeed = 130;
            }else if(Class_155.var_8fc.equals("bike")) {
                RaceGame.maxDisplaySpeed = 150;
            }

            RaceGame.spinOutFrame = 0;
            RaceGame.spinTransform = new Transform();
            RaceGame.displaySpeed =  RaceGame.maxDisplaySpeed;
            RaceGame.saveMeTransitionTime = 3.0f;
            // This is reset on every start. purchaseContinue doubles it each time: 100, 200, 400.
            RaceGame.continueCost = 100;

            Class_155.var_593 = 5;

            RaceGame.roadMap =  new Class_321();
            RaceGame.roadMap.sub_e("map.dat");

            Class_155.var_593 = 10;
            RaceGame.bonusRoad = (Class_35e.sub_173(100) > 60);
            if (this.context.var_453) {
                RaceGame.bonusRoad = false;
            }
            RaceGame.world = new Class_53e();
            int sceneryIndex = Class_35e.sub_173(3);
            // Adding 1 keeps case 0 (var_339) off bonus roads, as long as sub_173 returns
            // non-negative values.
            if (RaceGame.bonusRoad) {
                sceneryIndex = 1 + Class_35e.sub_173(2);
            }
            // There is no default, so an index outside 0..2 leaves roadType from the previous run.
            switch (sceneryIndex) {
                case 0: {
                    RaceGame.roadType = Class_53e.var_339;
                    break;
                }
                case 1: {
                    RaceGame.roadType = Class_53e.var_3a5;
                    break;
                }
                case 2: {
                    RaceGame.roadType = Class_53e.var_375;
                    break;
                }
            }
            if (!this.context.var_453) {
                RaceGame.roadTile = new Class_3b2(Class_53e.var_2ed, 0, 0.0f, 215, -1, -1);
                // Without perspective correction, the texture on the long road quad warps with
                // depth.
                RaceGame.roadTile.var_c.var_10c[0].getPolygonMode().setPerspectiveCorrectionEnable(true);
                RaceGame.roadTile.var_5f.postTranslate(0.0f, 0.0f, -9.6f);
                RaceGame.roadTile.var_5f.postScale(5.0f, 6.0f, 10.0f);
                RaceGame.roadScroll = 1.0f;
                final int tileIndex = 1 + Class_35e.sub_173(5);
                Class_155.var_593 = 80;
                Class_273 brightTexture = null;
                if (RaceGame.bonusRoad) {
                    brightTexture = Class_273.sub_440(new Class_273("/textures/road_texture" + tileIndex + ".png"), new Class_273("/textures/glow.png"));
                }
                else if (RaceGame.roadType == Class_53e.var_339) {
                    brightTexture = Class_273.sub_406(new Class_273("/textures/road_texture" + tileIndex + ".png"), new Class_273("/textures/shadow_tree.png"));
                }
                else if (RaceGame.roadType == Class_53e.var_3a5) {
                    brightTexture = Class_273.sub_406(new Class_273("/textures/road_texture" + tileIndex + ".png"), new Class_273("/textures/shadow_light1.png"));
                }
                else if (RaceGame.roadType == Class_53e.var_375) {
                    brightTexture = Class_273.sub_406(new Class_273("/textures/road_texture" + tileIndex + ".png"), new Class_273("/textures/shadow_light2.png"));
                }
                // If no branch above matched, brightTexture is null and the failure ends up in the
                // catch below.
                RaceGame.roadTexSize = brightTexture.sub_7b();
                // Scrolling starts a third of the way down, which is 42.24 rows for a 128-row
                // texture.
                RaceGame.roadScroll = 0.33f * RaceGame.roadTexSize;
                this.roadPixels = Class_273.sub_1e7(brightTexture);
                // Speed is still 0 at this point, so this call only writes the starting scroll and
                // does not move the road tile.
                this.updateRoadTexture();
            }
            Class_155.var_593 = 90;
            RaceGame.player = new Class_3b2(Class_53e.var_56b, 0, 0.0f, 200, -1, -1);
            RaceGame.player.var_5f.postTranslate(0.0f, -0.1f, -5.0f);
        }
        catch (Exception e) {
            final String errorStr="error:GameStart:"+ e;
            System.out.println(errorStr);
            e.printStackTrace();
        }

        Class_a19.sub_5d();
        for (int i = 0; i < this.sampleCount; ++i) {
            this.samples[i] = 0.0f;
        }
        final float[] up = { 0.0f, 0.5f, 0.0f };
        if (!this.context.var_453) {
            final Class_9a6 type = RaceGame.roadType;
            float lateralOffset = 2.2f;
            if (type == Class_53e.var_375) {
                lateralOffset = 2.8f;
            }
            Class_3b2 obj = new Class_3b2(type, 0, 0.0f, 212, 1, -1);
            // Clearing var_113 keeps scenery out of the collision checks in updateGame.
            obj.var_113 = false;
            obj.var_5f.postTranslate(-lateralOffset, 0.2f, 5.0f);
            obj.var_5f.postScale(4.0f, 4.0f, 3.0f);
            RaceGame.world.sub_a3(obj);
            obj = new Class_3b2(type, 0, 0.0f, 212, 1, -1);
            obj.var_113 = false;
            obj.var_5f.postTranslate(lateralOffset, 0.2f, -4.5f);
            // The right-side copy is turned 180 degrees about y except for var_375. The spawns in
            // updateGame follow the same rule.
            if (type != Class_53e.var_375) {
                obj.var_5f.postRotate(180.0f, 0.0f, 1.0f, 0.0f);
            }
            obj.var_5f.postScale(4.0f, 4.0f, 3.0f);
            RaceGame.world.sub_a3(obj);
        }
        reverseIconTexture = new Class_273("/reverseIcon.png");
        nitrousTexture = new Class_273("/nitrous.png");
        Class_155.var_593 = 95;

    }

    final void renderWorld(final Graphics3D g3d) {
        g3d.setCamera(RaceGame.game.var_2d3, RaceGame.game.var_312);
        if (!this.context.var_453) {
            RaceGame.game.var_1c0.render(RaceGame.roadTile.var_c.var_5b, RaceGame.roadTile.var_c.var_d5, RaceGame.roadTile.var_c.var_10c[0], RaceGame.roadTile.var_5f);
        }
        RaceGame.game.var_1c0.render(RaceGame.player.var_c.var_5b, RaceGame.player.var_c.var_d5, RaceGame.player.var_c.var_10c[RaceGame.player.var_7c], RaceGame.player.var_5f);
        if (RaceGame.spinOutTime > 0.0f) {
            RaceGame.spinTransform.set(RaceGame.player.var_5f);
            // The number of scale steps grows as spinOutTime falls. At 7.5 the loop runs 3 times,
            // scaling x by 0.9 and z by 0.7 each time.
            if (RaceGame.spinOutTime < 10.0f) {
                for (int z = 0; z < 10.0f - RaceGame.spinOutTime; ++z) {
                    RaceGame.spinTransform.postScale(0.9f, 1.0f, 0.7f);
                }
            }
            if (RaceGame.player.var_c instanceof Class_b4d) {
                RaceGame.spinTransform.postScale(0.2f, 1.0f, 1.0f);
                // The old skidOffset is removed before it changes and applied again afterwards, so
                // the transform only ever carries the current offset. It climbs by 10 up to 70
                // while spinOutTime is over 5, then falls back.
                Class_59d.sub_f3(RaceGame.player.var_5f, -this.skidOffset, 0.0f, 0.0f);
                if (RaceGame.spinOutTime > 5.0f) {
                    if (this.skidOffset < 70.0f) {
                        this.skidOffset += 10.0f;
                    }
                }
                else {
                    this.skidOffset -= 10.0f;
                }
                Class_59d.sub_f3(RaceGame.player.var_5f, this.skidOffset, 0.0f, 0.0f);
            }
            RaceGame.game.var_1c0.render(Class_53e.var_541.var_5b, Class_53e.var_541.var_d5, Class_53e.var_541.var_10c[RaceGame.spinOutFrame], RaceGame.spinTransform);
            RaceGame.spinOutTime -= 0.5f;
            // spinOutTime falls by 0.5 per render. This reset runs only when the value lands
            // exactly on 0, which requires a start value that is a multiple of 0.5.
            if (RaceGame.spinOutTime == 0.0f) {
                Class_59d.sub_f3(RaceGame.player.var_5f, -this.skidOffset, 0.0f, 0.0f);
                this.skidOffset = 0.0f;
            }
        }
        else if (RaceGame.displaySpeed < RaceGame.maxDisplaySpeed) {
            RaceGame.displaySpeed += 0.1f;
        }
        RaceGame.world.sub_124(g3d);
    }

    // Scrolls the road texture by rewriting its rows, wrapping around at the texture size
    private void updateRoadTexture() {
        Class_59d.sub_108(RaceGame.roadTile.var_5f, 0.0f, 0.0f, RaceGame.speed*RaceGame.timeScale);
        // Speed is negative when driving forward, so -speed makes the scroll grow. At cruise speed
        // -0.25 and time scale 1 that is about 3.28 rows per update.
        RaceGame.roadScroll += 13.125f * RaceGame.timeScale * -RaceGame.speed;
        if (RaceGame.roadScroll >= RaceGame.roadTexSize) {

            float rs=RaceGame.roadScroll-RaceGame.roadTexSize;
            RaceGame.roadScroll =rs;

            final Image2D image4 = RaceGame.roadTile.var_c.var_10c[0].getTexture(0).getImage();
            final int texWidth4 = RaceGame.roadTexSize;
            final int scrollInt4 = (int)RaceGame.roadScroll;
            final int roadTexWidth4 = RaceGame.roadTexSize;
            // Image2D.set works only on a mutable image and throws IllegalStateException
            // otherwise.
            image4.set(0, scrollInt4, texWidth4, roadTexWidth4 - scrollInt4, this.roadPixels);
        } else {
            final Image2D image = RaceGame.roadTile.var_c.var_10c[0].getTexture(0).getImage();
            final int texWidth = RaceGame.roadTexSize;
            final int scrollInt = (int)RaceGame.roadScroll;
            final int roadTexWidth = RaceGame.roadTexSize;

            image.set(0, scrollInt, texWidth, roadTexWidth - scrollInt, this.roadPixels);


            final Image2D image2 = RaceGame.roadTile.var_c.var_10c[0].getTexture(0).getImage();
            final int width = RaceGame.roadTexSize;
            final int height = (int)RaceGame.roadScroll;
            final int y = 0;
            // Three bytes per pixel. Width and height are both roadTexSize, so the texture is
            // treated as square and roadPixels must hold roadTexSize * roadTexSize * 3 bytes.
            final int size = RaceGame.roadTexSize * 3;
            final byte[] texData = new byte[(int)RaceGame.roadScroll * size];
            // The top roadScroll rows are filled from the last roadScroll rows of roadPixels, so
            // the two writes together show the texture shifted down by roadScroll rows. With
            // roadTexSize 128 and roadScroll 42, rows 42..127 get source rows 0..85 and rows 0..41
            // get source rows 86..127.
            System.arraycopy(this.roadPixels, (RaceGame.roadTexSize - (int)RaceGame.roadScroll) * size, texData, 0, (int)RaceGame.roadScroll * size);
            image2.set(0, y, width, height, texData);
        }
    }

    final void updateGame(final float ts) {
        // reverseCountdown is -1 when idle. At 1 the reverseObject is placed and added to the
        // world, and the count then stays at 0. reverseObject must be set before a positive count
        // is started.
        if (RaceGame.reverseCountdown > 0) {
            if (RaceGame.reverseCountdown == 1) {
                RaceGame.reverseObject.var_5f.postTranslate(0.0f, 0.0f, -15.0f);
                Class_59d.sub_f3(RaceGame.reverseObject.var_5f, 0.0f, 180.0f, 0.0f);
                RaceGame.reverseObject.var_b0 = -RaceGame.reverseObject.var_b0;
                RaceGame.reverseObject.var_382 = 0;
                RaceGame.world.sub_a3(RaceGame.reverseObject);
            }
            --RaceGame.reverseCountdown;
        }
        // This counts down every update with no lower bound, so it goes negative after the shield
        // ends.
        --RaceGame.shieldTime;
        RaceGame.timeScale = ts;
        if(Class_155.var_222){
            // At speed -0.25 and time scale 1 the step is 0.425 with var_222 set and 0.325 without
            // it.
            RaceGame.roadMap.sub_58(0.85f * -RaceGame.speed * 2.0f * RaceGame.timeScale);
        }else{
            RaceGame.roadMap.sub_58(0.65f * -RaceGame.speed * 2.0f * RaceGame.timeScale);
        }

        // The camera, the player and the road tile all get the same z step, so their spacing never
        // changes.
        Class_59d.sub_108(RaceGame.game.var_312, 0.0f, 0.0f, RaceGame.speed * RaceGame.timeScale);
        if (!this.context.var_453) {
            this.updateRoadTexture();
            final Class_9a6 type = RaceGame.roadType;
            final int modelId = 212;
            final Class_9a6 obsType = type;
            this.spawnDistance += RaceGame.speed * 0.4f * RaceGame.timeScale;
            // Must match lateralOffset in startGame so that spawned scenery lines up with the
            // first pieces.
            float offset = 2.2f;
            if (obsType == Class_53e.var_375) {
                offset = 2.8f;
            }
            // spawnDistance falls by speed * 0.4 each update, which is 0.1 at cruise speed. The
            // -1.1 step carries it below -3, so the left spawn cannot fire twice. The right spawn
            // at -5 adds 5 and brings it back to about 0. Starting from -2.0 at cruise speed, the
            // left spawn comes on the first update, the right spawn about 18 updates later, and
            // the next left spawn about 20 after that.
            if (this.spawnDistance <= -2.0f && this.spawnDistance >= -3.0f) {
                final Class_3b2 obst = new Class_3b2(obsType, 0, 0.0f, modelId, 1, -1);
                obst.var_113 = false;
                obst.var_5f.postTranslate(-offset, 0.2f, RaceGame.game.sub_1f() - 17.0f);
                obst.var_5f.postScale(4.0f, 4.0f, 3.0f);
                RaceGame.world.sub_a3(obst);
                this.spawnDistance += -1.1f;
            }
            else if (this.spawnDistance <= -5.0f) {
                final Class_3b2 obst = new Class_3b2(obsType, 0, 0.0f, modelId, 1, -1);
                obst.var_113 = false;
                obst.var_5f.postTranslate(offset, 0.2f, RaceGame.game.sub_1f() - 17.0f);
                if (obsType != Class_53e.var_375) {
                    obst.var_5f.postRotate(180.0f, 0.0f, 1.0f, 0.0f);
                }
                obst.var_5f.postScale(4.0f, 4.0f, 3.0f);
                RaceGame.world.sub_a3(obst);
                this.spawnDistance += 5.0f;
            }
        }
        Class_59d.sub_108(RaceGame.player.var_5f, 0.0f, 0.0f, RaceGame.speed * RaceGame.timeScale);
        RaceGame.world.sub_ec();
        RaceGame.roadMap.sub_b6();
        // At cruise speed and time scale 1 the score gains 0.25 per update.
        RaceGame.score += -RaceGame.speed * RaceGame.timeScale;
        final Class_53e sworld = RaceGame.world;
        for (int i = 0; i < sworld.var_ac.size(); ++i) {
            Class_3b2 obst = (Class_3b2) sworld.var_ac.elementAt(i);
            // Objects with var_113 false never collide, which covers scenery and collected
            // pickups. A hit sets var_62e to 10, and the object is skipped while var_62e stays
            // above 0.
            if (obst.var_113 && obst.var_62e <= 0) {
                float objectWidthX = obst.var_c.var_160[0];
                float objectDepthZ = obst.var_c.var_160[2];
                float objectMinX = Class_59d.sub_7f(obst.var_5f) - objectWidthX / 2.0f;
                final float objectMinZ = Class_59d.sub_bd(obst.var_5f) - objectDepthZ / 2.0f;
                final float playerMinX = Class_59d.sub_7f(RaceGame.player.var_5f) - RaceGame.player.var_c.var_160[0] / 2.0f;
                final float playerMinZ = Class_59d.sub_bd(RaceGame.player.var_5f) - RaceGame.player.var_c.var_160[2] / 2.0f;
                if (obst.var_121 == 225) {
                    // this model lies sideways, so its footprint is swapped
                    final float horizontalOffset = objectWidthX;
                    objectWidthX = objectDepthZ;
                    objectDepthZ = horizontalOffset;
                    // The minimum corners were computed from the unswapped sizes, so for 225 only
                    // the width used in the test changes, plus this 0.5 shift.
                    objectMinX -= 0.5f;
                }
                // This is a box overlap on x and z, using var_160[0] and var_160[2] as sizes.
                // Touching edges count as a hit.
                if (playerMinX <= objectMinX + objectWidthX && objectMinX <= playerMinX + RaceGame.player.var_c.var_160[0] && playerMinZ <= objectMinZ + objectDepthZ && objectMinZ <= playerMinZ + RaceGame.player.var_c.var_160[2]) {
                    // 222 adds to coinsThisRun, 224 adds 20 health with no upper cap, and 227 sets
                    // shieldTime to 300 updates. Clearing var_113 makes each pickup count only
                    // once.
                    if (obst.var_121 == 222) {
                        obst.var_3da = 99;
                        obst.var_113 = false;
                        Class_a19.sub_f8(Class_6a8.var_18e);
                        ++RaceGame.coinsThisRun;
                    }
                    else if (obst.var_121 == 224) {
                        obst.var_113 = false;
                        obst.var_3da = 99;
                        Class_a19.sub_f8(Class_6a8.var_18e);
                        RaceGame.health += 20;
                    }
                    else if (obst.var_121 == 227) {
                        obst.var_113 = false;
                        obst.var_3da = 99;
                        Class_a19.sub_f8(Class_6a8.var_18e);
                        RaceGame.shieldTime = 300;
                    }
                    else {
                        // A larger gap on x than on z is taken as a side hit. The sign pushes the
                        // object away from the player's side.
                        if (Math.abs(playerMinX - objectMinX) > Math.abs(playerMinZ - objectMinZ)) {
                            if (playerMinX > objectMinX) {
                                obst.var_5af = -0.15f;
                            }
                            else {
                                obst.var_5af = 0.15f;
                            }
                            obst.var_5f4 = -0.05f;
                        }
                        else if (playerMinZ < objectMinZ) {
                            if (playerMinX > objectMinX) {
                                obst.var_5af = -0.15f;
                            }
                            else {
                                obst.var_5af = 0.15f;
                            }
                            obst.var_5f4 = -0.05f;
                        }
                        else if (obst.var_121 == 225 || RaceGame.spinOutTime > 0.0f) {
                            if (playerMinX > objectMinX) {
                                obst.var_5af = -0.25f;
                                obst.var_665 = 20.0f;
                            }
                            else {
                                obst.var_5af = 0.25f;
                                obst.var_665 = -20.0f;
                            }
                            obst.var_b0 = 0.0f;
                            obst.var_5f4 = -0.35f;
                            if (RaceGame.spinOutTime <= 0.0f) {
                                if (RaceGame.player.var_c instanceof Class_37f && (obst.var_121 == 226 || obst.var_121 == 225)) {
                                    RaceGame.health -= 10;
                                }
                                else if (RaceGame.player.var_c instanceof Class_787) {
                                    RaceGame.health -= 5;
                                }
                                else {
                                    RaceGame.health -= 20;
                                }
                            }
                        }
                        else {
                            obst.var_5f4 = -0.35f;
                            obst.var_5af = 0.15f;
                            if (RaceGame.player.var_c instanceof Class_37f && (obst.var_121 == 226 || obst.var_121 == 225)) {
                                RaceGame.health -= 10;
                            }
                            else if (RaceGame.player.var_c instanceof Class_787) {
                                RaceGame.health -= 5;
                            }
                            else {
                                RaceGame.health -= 20;
                            }
                        }
                        obst.var_62e = 10;
                        if (RaceGame.spinOutTime <= 0.0f) {
                            if (RaceGame.player.var_c instanceof Class_37f && (obst.var_121 == 226 || obst.var_121 == 225)) {
                                RaceGame.health -= 10;
                            }
                            else if (RaceGame.player.var_c instanceof Class_787) {
                                RaceGame.health -= 5;
                            }
                            else {
                                RaceGame.health -= 20;
                            }
                        }
                        if (obst.var_121 == 226) {
                            obst.var_113 = false;
                            RaceGame.shakeTimer = 0.05f;
                        }
                        // Health is clamped at 0 and the loop stops, so objects later in the list
                        // are not tested on the crash update.
                        if (RaceGame.health <= 0) {
                            RaceGame.health = 0;
                            RaceGame.game.var_3af.resetCarRotation();
                            Class_a19.sub_d9(Class_6a8.var_1e2);
                            Class_a19.sub_d9(Class_6a8.var_1b);
                            Class_a19.sub_9a(Class_6a8.var_114, 40, "/audio/crash", 1);
                            Class_a19.sub_f8(Class_6a8.var_114);
                            RaceGame.game.var_d9 = 405;
                            RaceGame.shakeTimer = 0.1f;
                            break;
                        }
                        Class_a19.sub_f8(Class_6a8.var_16a);
                        if (obst.var_121 != 226 && Class_35e.sub_173(2) == 0) {
                            final Class_713 ft = new Class_713(RaceGame.praises[Class_35e.sub_173(RaceGame.praises.length)], Class_155.var_3b2 / 2, Class_155.var_3ca / 6, Class_155.var_3ca / 6 - 20, 1);
                            RaceGame.game.var_3af.floatingTexts.addElement(ft);
                        }
                    }
                }
            }
        }
        this.updateShake();
        // Speed is negative going forward, so a value above the target means too slow. It then
        // gains 0.005 per update, and going from rest to -0.25 takes 50 updates. Easing back from
        // a faster speed waits until a spin-out ends. Neither step is clamped to the target.
        if (RaceGame.speed > RaceGame.targetSpeed) {
            RaceGame.speed += -0.005f;
        }
        else if (RaceGame.speed < RaceGame.targetSpeed && RaceGame.spinOutTime <= 0.0f) {
            RaceGame.speed += 0.015f;
        }
        this.advanceSpin();
    }

    private static void advanceSpin() {
        // The angle wraps to 0 instead of subtracting 360, so the excess is lost: 355 plus 10
        // gives 0.
        RaceGame.spinAngle += 10.0f * RaceGame.timeScale;
        if (RaceGame.spinAngle > 360.0f) {
            RaceGame.spinAngle = 0.0f;
        }
    }

    private void updateShake() {
        if (RaceGame.shakeTimer > 0.0f) {
            // The camera moves +1 and -1 on alternate updates, so an even number of steps leaves
            // it where it started. A timer of 0.05 lasts about 10 updates whatever the time scale.
            RaceGame.shakeTimer += -0.005f;
            if (this.shakeToggle) {
                this.shakeToggle = false;
                Class_59d.sub_f3(RaceGame.game.var_312, 0.0f, 1.0f, 1.0f);
            }
            else {
                this.shakeToggle = true;
                Class_59d.sub_f3(RaceGame.game.var_312, 0.0f, -1.0f, -1.0f);
            }
        }
    }

    final void steer(final float ts) {
        this.samples[this.sampleIndex] = (float)((Class_155.var_12a /Class_155.var_137) * 20.0);
        float sample = -this.samples[this.sampleIndex] * 0.02f * (-RaceGame.speed * ts * 4.0f);
        if (sample > 0.15f) {
            sample = 0.15f;
        }
        else if (sample < -0.15f) {
            sample = -0.15f;
        }
        if (this.yawAngle > -90.0f && this.yawAngle < 90.0f) {
            if (Math.abs(sample) < 0.01f) {
                this.applySteer(0.0f);
            }
            else {

                // The ±0.15 clamp limits deg to ±30, so yaw stays within ±15 and a Class_b4d tilt
                // within ±60. Inputs under 0.01 straighten the car.
                this.applySteer(sample * 200.0f);
            }
        }
        // A yaw over 12 needs |sample| above 0.12, which is close to the clamp.
        if ((context.var_545) && (this.yawAngle > 12.0f || this.yawAngle < -12.0f)) {
            Class_a19.sub_f8(Class_6a8.var_53);
        }
        // lateral movement uses the oldest sample in the ring buffer
        int readIndex = this.sampleIndex - (this.sampleCount - 1);
        // With three slots, write indices 0, 1 and 2 read slots 1, 2 and 0. That is the slot
        // written two updates ago.
        if (readIndex < 0) {
            readIndex += this.sampleCount;
        }
        // Both steering values scale with -speed, so a stopped car neither turns nor slides. A
        // stored sample of 10 at speed -0.25 and time scale 1 gives -0.15, which moves the car
        // -0.45 in x.
        sample = -this.samples[readIndex] * 0.02f * (-RaceGame.speed * ts * 3.0f);
        if (sample > 0.2f) {
            sample = 0.2f;
        }
        else if (sample < -0.2f) {
            sample = -0.2f;
        }
        final float carMod = sample * 3.0f;
        Class_59d.sub_108(RaceGame.player.var_5f, carMod, 0.0f, 0.0f);
        // The car is kept within ±1.85 in x, and touching either limit also straightens it.
        if (Class_59d.sub_7f(RaceGame.player.var_5f) > 1.85f) {
            Class_59d.sub_15d(RaceGame.player.var_5f, 1.85f);
            this.resetCarRotation();
            // resetCarRotation has already removed the rotation, so the stored angles are cleared
            // to match.
            this.tilt = 0.0f;
            this.yawAngle = 0.0f;
        }
        else if (Class_59d.sub_7f(RaceGame.player.var_5f) < -1.85f) {
            Class_59d.sub_15d(RaceGame.player.var_5f, -1.85f);
            this.resetCarRotation();
            this.tilt = 0.0f;
            this.yawAngle = 0.0f;
        }
        ++this.sampleIndex;
        if (this.sampleIndex >= this.sampleCount) {
            this.sampleIndex = 0;
        }
    }

    private void resetCarRotation() {
        // Yaw is undone before tilt, the reverse of the order applySteer applies them, so the
        // rotations cancel back to the unsteered transform.
        Class_59d.sub_f3(RaceGame.player.var_5f, 0.0f, -this.yawAngle, 0.0f);
        if (RaceGame.player.var_c instanceof Class_b4d) {
            Class_59d.sub_f3(RaceGame.player.var_5f, 0.0f, 0.0f, -this.tilt);
        }
    }

    private void applySteer(final float deg) {
        // During a spin-out a Class_b4d player keeps its current rotation, so steering cannot
        // upset the skid offset handled in renderWorld.
        if (RaceGame.spinOutTime > 0.0f && RaceGame.player.var_c instanceof Class_b4d) {
            return;
        }
        this.resetCarRotation();
        if (RaceGame.player.var_c instanceof Class_b4d) {
            Class_59d.sub_f3(RaceGame.player.var_5f, 0.0f, 0.0f, -deg * 2.0f);
        }
        Class_59d.sub_f3(RaceGame.player.var_5f, 0.0f, -deg / 2.0f, 0.0f);
        // yawAngle and tilt must always equal the rotation now on the player transform, because
        // resetCarRotation undoes exactly these amounts. Every other place that resets the
        // transform sets both back to 0.
        this.yawAngle = -deg / 2.0f;
        if (RaceGame.player.var_c instanceof Class_b4d) {
            this.tilt = -deg * 2.0f;
        }
    }

    public final void restart() {
        Class_53e.sub_56();
        Class_a19.sub_127();
        RaceGame.game.var_312.setIdentity();
        final float[] eye = { 0.0f, 8.0f, 0.0f };
        final float[] at = { 0.0f, 0.0f, -7.0f };
        RaceGame.game.sub_294(eye, at);
        this.startGame();
    }

    final void render(final Graphics3D g3d) {
        g3d.setCamera(RaceGame.game.var_2d3, RaceGame.game.var_312);

        this.renderWorld(g3d);

        RaceGame.game.var_1c0.render(RaceGame.player.var_c.var_5b, RaceGame.player.var_c.var_d5, RaceGame.player.var_c.var_10c[RaceGame.player.var_7c], RaceGame.player.var_5f);
        RaceGame.world.sub_124(g3d);
        RaceGame.roadMap.sub_b6();
    }

    final void updateStopping(final float ts) {
        // This step uses the time scale from the previous update, because ts is stored only
        // afterwards.
        Class_59d.sub_108(RaceGame.game.var_312, 0.0f, 0.0f, RaceGame.speed * RaceGame.timeScale);
        RaceGame.timeScale = ts;
        if (!this.context.var_453) {

            this.updateRoadTexture();
        }
        RaceGame.player.var_5f.postRotate(5.0f, 0.0f, 1.0f, 0.0f);
        RaceGame.world.sub_ec();
        this.advanceSpin();
        this.updateShake();
        if (RaceGame.speed < 0.0f) {
            RaceGame.speed += 0.005f;
        }
        else {
            RaceGame.speed = 0.0f;
        }
        // This fires once speed has eased to half the cruise speed, -0.125, which takes 25 updates
        // from -0.25. finishRun sets 406, so it fires only once on that path.
        if (RaceGame.game.var_d9 != 406 && RaceGame.speed >= RaceGame.cruiseSpeed / 2.0f) {
            Class_155.var_64f += RaceGame.coinsThisRun;
            // A continue is offered if var_702 is set or the total can pay continueCost. Otherwise
            // the run ends and the new total is saved.
            if (Class_155.var_702 || Class_155.var_64f >= RaceGame.continueCost) {
                RaceGame.game.var_d9 = 407;
                RaceGame.saveMeTransitionTime = 100.0f;
                RaceGame.saveMeTexture = new Class_273("/saveme.png");
            }
            else {
                finishRun();
                Class_214.sub_f4("totalCoins", Class_155.var_64f + "");
            }
        }
    }
    static float saveMeTransitionTime;
    static  Class_273 saveMeTexture;
    static Class_273 buyPromptTexture;
    public static int continueCost;
    public static boolean showBuyPrompt=false;

    final void renderBackground(final Graphics3D g3d) {
        this.renderWorld(g3d);
    }

    static void finishRun() {
        RaceGame.game.var_d9 = 406;
        // The score is truncated to int before the comparison.
        if ((int) RaceGame.score > Class_155.var_2cc) {
            Class_155.var_2cc = (int) RaceGame.score;
            Class_214.sub_f4("topScore", String.valueOf(Class_155.var_2cc));
        }
        if(Class_155.var_330.equals("Player")) {
            GameMIDlet.var_163.sub_34c();
        }
    }
    public static void purchaseContinue() {
        if (Class_155.var_64f >= continueCost) {
            Class_155.var_64f -= continueCost;
            // The run's coins were already added to the total when the car stopped, and
            // coinsThisRun is not cleared on continue, so they are taken off here to keep the next
            // stop from counting them twice.
            Class_155.var_64f -= coinsThisRun;
            Class_214.sub_f4("totalCoins", Class_155.var_64f + "");
            continueCost <<= 1;
            RaceGame.health = 100;
            RaceGame.player.var_5f.setIdentity();
            RaceGame.player.var_5f.postTranslate(0.0f, -0.1f, -5.0f);
            // The car is placed by the camera's current z minus 5, not at a fixed spot.
            Class_59d.sub_1c1(RaceGame.player.var_5f, Class_59d.sub_bd(RaceGame.game.var_312) - 5.0f);
            // The transform was set to identity, so the stored angles are cleared to match it.
            RaceGame.game.var_3af.tilt = 0.0f;
            RaceGame.game.var_3af.yawAngle = 0.0f;
            Class_a19.sub_127();

            Class_a19.sub_5d();


            Class_a19.sub_f8(Class_6a8.var_1b);

            RaceGame.saveMeTexture = null;

            RaceGame.game.var_d9 = 401;
        }
        else {
            buyPromptTexture = new Class_273("/buyprompt.png");
            showBuyPrompt=true;
        }
    }
}
