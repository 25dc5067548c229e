/*
 * Runs one race session from shared static state. startGame resets every per-run value, loads the
 * road event map, picks roadside scenery, builds the scrolling road texture and the player, and
 * must run before any update or render call because it creates player, vehicles and roadMap. Each
 * frame, updateGame moves the camera, player and road together, spawns scenery, resolves
 * collisions into pickups or damage, and eases speed toward the target, while steer turns tilt
 * input into yaw, roll and sideways motion. Once health reaches zero, updateStopping slows the
 * player to a halt and then either offers a paid continue, handled by purchaseContinue, or ends
 * the run through finishRun.
 */
package unnamed;

import com.taltavik.game.SettingsStore;
import com.taltavik.game.Bitmap;
import com.taltavik.game.Utils;
import com.taltavik.game.GameMIDlet;

import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Transform;

public final class RaceGame {

    /**
     * Shared controller; slowDevice and supportsMixing are read from it, and on a slow device
     * roadTile and roadside scenery are never created.
     */
    public static GameController context;
    /**
     * Speeds are negative for forward motion, because the camera and player are translated along z
     * by speed and score adds its negation.
     */
    static float cruiseSpeed;
    static float topSpeed;
    static float targetSpeed;
    public static float speed;
    /**
     * Each updateShake call lowers this by 0.005 while it stays above 0, so 0.05 rocks the camera
     * for about ten updates.
     */
    public static float shakeTimer;
    private boolean shakeToggle;
    /**
     * The player car; its transform carries the applied yaw, roll and nitrous pitch, which are
     * undone through the stored angles below.
     */
    public static Car player;
    /**
     * Created only when slowDevice is false; renderWorld and updateRoadTexture touch it only under
     * the same check.
     */
    public static Car roadTile;
    /**
     * Holds traffic, pickups and scenery alike; updateGame scans its objects vector for
     * collisions.
     */
    public static VehicleManager vehicles;
    /**
     * Wheelie angle in degrees, applied to a PlayerBikeModel player during nitrous and kept
     * between 0 and 70 on the way up.
     */
    private float pitchAngle;
    /**
     * The last yaw and roll applied by applySteer, kept so resetCarRotation can rotate them back
     * out before new ones go on.
     */
    public float yawAngle;
    public float tilt;
    public static GameScreen game;
    /**
     * Loaded from map.dat in startGame and advanced by distance on every updateGame call.
     */
    static EventSchedule roadMap;
    /**
     * Distance covered, since each update adds -speed times timeScale; finishRun stores its
     * truncated value as the top score.
     */
    static float score;
    static int startCountdown;
    Vector floatingTexts;
    /**
     * Ring buffer of steering samples: steer writes the newest at sampleIndex and reads the oldest
     * for sideways motion.
     */
    private int sampleCount;
    float[] samples;
    private int sampleIndex;
    public static int trafficAggression;
    /**
     * Row offset into the road texture, kept below roadTexSize by the wrap in updateRoadTexture.
     */
    private static float roadScroll;
    /**
     * Taken from the texture height but also used as its width in every Image2D.set call, so the
     * road texture is treated as square.
     */
    private static int roadTexSize;
    /**
     * Three bytes per pixel, row after row, copied from the road texture once; every scroll write
     * reads from this array.
     */
    byte[] roadPixels;
    private static float[] cameraOffset;
    private static float[] vecA;
    private static float[] vecB;
    private static float[] vecC;
    private static boolean flagSet;
    /**
     * Accumulates negative distance; the windows in updateGame spawn a left scenery copy at -2..-3
     * and a right copy at -5 or below.
     */
    private float spawnDistance;
    /**
     * Read from the startingHealth setting; hits subtract from it and pickup 224 adds 20.
     */
    public static int health;
    /**
     * Coins picked up this run; updateStopping adds them to totalCoins and purchaseContinue
     * subtracts them again.
     */
    static int coinsThisRun;
    /**
     * Frame time factor passed in as ts; every distance step is multiplied by it.
     */
    static float timeScale;
    /**
     * Advanced by 10 times timeScale per update and reset to 0 once it passes 360.
     */
    static float spinAngle;
    static ModelBase sceneryModel;
    /**
     * True in startGame when Utils.random(100) is above 60, and always false on a slow device; it
     * picks the glowing road texture.
     */
    static boolean bonusRoad;
    public static int copCount;
    /**
     * Set to 300 by pickup 227 and lowered by one on every updateGame call.
     */
    public static int magnetTime;
    public static boolean reverseMode;
    /**
     * Stays at -1 when idle. While above 0 it counts down each update, and on reaching 1
     * reverseObject is moved 15 units along -z, turned 180 degrees, given the opposite speed and
     * added to vehicles.
     */
    public static int reverseCountdown;
    public static Car reverseObject;
    public static Bitmap reverseIconTexture;
    /**
     * While above 0 the nitrous flame is drawn and hits cost no health; renderWorld lowers it by
     * 0.5 per call.
     */
    public static float nitrousTime;
    /**
     * Ceiling for nitrousCharge: 100 by default, 130 for "car" and 150 for "bike".
     */
    public static int nitrousCapacity;
    /**
     * Index into nitrousModel's appearances used when drawing the flame.
     */
    public static int nitrousFrame;
    /**
     * Scratch transform, overwritten with the player transform each render and then scaled into
     * the flame shape.
     */
    public static Transform nitrousTransform;
    public static Bitmap nitrousTexture;
    /**
     * Starts full and refills by 0.1 per renderWorld call while no nitrous runs, so refilling 100
     * units takes 1000 calls.
     */
    public static float nitrousCharge;

    /**
     * On a non-226 hit one entry is picked at random, half the time, and shown as floating text.
     */
    public static String[] praises;

    static {
        praises = new String[]{"Great!", "Cool!", "Nice!", "Oh..", "Hey!", "Sorry!", "Ha Ha", "Look out", "OMG", "OUCH!", "Oops!"};
    }

    /**
     * Stores the controller and screen in static fields, so the last constructed instance is the
     * one every static method sees.
     */
    RaceGame(final GameController controller, final GameScreen screen) {
        RaceGame.context = controller;
        RaceGame.game = screen;
    }


    /**
     * Resets all per-run state. An exception anywhere in the try block is printed and the rest of
     * the method still runs; for example a startingHealth value that does not parse skips every
     * assignment after it.
     */
    final void startGame() {
       try {

            RaceGame.cameraOffset = new float[] { 0.0f, 0.0f, -8.0f };
            RaceGame.vecA = new float[3];
            RaceGame.vecB = new float[3];
            RaceGame.vecC = new float[3];
            RaceGame.flagSet = false;
            RaceGame.score = 0.0f;
            RaceGame.cruiseSpeed = -0.25f;
            RaceGame.topSpeed = -1.0f;
            RaceGame.targetSpeed = RaceGame.cruiseSpeed;
            RaceGame.speed = 0.0f;
            RaceGame.shakeTimer = 0.0f;
            this.shakeToggle = false;
            this.tilt = 0.0f;
            this.yawAngle = 0.0f;
            this.pitchAngle = 0.0f;
            RaceGame.startCountdown = 3;
            this.floatingTexts = new Vector();
            this.sampleCount = 3;
            this.samples = new float[this.sampleCount];
            this.sampleIndex = 0;
            RaceGame.trafficAggression = 50;
            this.spawnDistance = -2.0f;
            // Integer.parseInt throws NumberFormatException on a missing or non-numeric value,
            // which the catch below reports.
            RaceGame.health = Integer.parseInt(SettingsStore.get("startingHealth"));
            RaceGame.coinsThisRun = 0;
            RaceGame.timeScale = 1.0f;
            RaceGame.spinAngle = 0.0f;
            RaceGame.bonusRoad = false;
            RaceGame.copCount = 0;
            RaceGame.magnetTime = 0;
            RaceGame.reverseMode = false;
            RaceGame.reverseCountdown = -1;
            RaceGame.nitrousTime = 0.0f;
            RaceGame.nitrousCapacity = 100;

            if(GameController.selectedVehicle.equals("car")) {
                RaceGame.nitrousCapacity = 130;
            }else if(GameController.selectedVehicle.equals("bike")) {
                RaceGame.nitrousCapacity = 150;
            }

            RaceGame.nitrousFrame = 0;
            RaceGame.nitrousTransform = new Transform();
            RaceGame.nitrousCharge =  RaceGame.nitrousCapacity;
            // Each run starts with continueCost at 100, so doubling from earlier purchases does
            // not carry over between runs.
            RaceGame.saveMeTransitionTime = 3.0f;
            RaceGame.continueCost = 100;

            // tipProgress is raised in steps (5, 10, 80, 90, 95) as setup proceeds.
            GameController.tipProgress = 5;

            RaceGame.roadMap =  new EventSchedule();
            RaceGame.roadMap.load("map.dat");

            GameController.tipProgress = 10;
            // With Utils.random(100) returning 0..99, values 61..99 give a bonus road, 39 cases
            // out of 100.
            RaceGame.bonusRoad = (Utils.random(100) > 60);
            if (this.context.slowDevice) {
                RaceGame.bonusRoad = false;
            }
            RaceGame.vehicles = new VehicleManager();
            int sceneryIndex = Utils.random(3);
            // Adding 1 keeps case 0 (treeModel) off bonus roads, as long as random returns
            // non-negative values.
            if (RaceGame.bonusRoad) {
                sceneryIndex = 1 + Utils.random(2);
            }
            // There is no default, so an index outside 0..2 leaves sceneryModel from the previous run.
            switch (sceneryIndex) {
                case 0: {
                    RaceGame.sceneryModel = VehicleManager.treeModel;
                    break;
                }
                case 1: {
                    RaceGame.sceneryModel = VehicleManager.streetLightModel;
                    break;
                }
                case 2: {
                    RaceGame.sceneryModel = VehicleManager.globeLightModel;
                    break;
                }
            }
            if (!this.context.slowDevice) {
                // The road tile is built as a Car of kind 215 so it shares the transform and
                // appearance handling of other objects.
                RaceGame.roadTile = new Car(VehicleManager.roadModel, 0, 0.0f, 215, -1, -1);
                // Perspective correction keeps the long, steeply angled road texture from warping.
                RaceGame.roadTile.type.appearances[0].getPolygonMode().setPerspectiveCorrectionEnable(true);
                RaceGame.roadTile.transform.postTranslate(0.0f, 0.0f, -9.6f);
                // Translated first, then stretched 5 by 6 by 10 in its own model space.
                RaceGame.roadTile.transform.postScale(5.0f, 6.0f, 10.0f);
                RaceGame.roadScroll = 1.0f;
                // Picks one of road_texture1 to road_texture5 if Utils.random(5) returns 0..4.
                final int tileIndex = 1 + Utils.random(5);
                GameController.tipProgress = 80;
                Bitmap roadTexture = null;
                if (RaceGame.bonusRoad) {
                    // Bonus roads blend the glow image in, while the other roads overlay the
                    // shadow that matches the chosen scenery.
                    roadTexture = Bitmap.blend(new Bitmap("/textures/road_texture" + tileIndex + ".png"), new Bitmap("/textures/glow.png"));
                }
                else if (RaceGame.sceneryModel == VehicleManager.treeModel) {
                    roadTexture = Bitmap.overlay(new Bitmap("/textures/road_texture" + tileIndex + ".png"), new Bitmap("/textures/shadow_tree.png"));
                }
                else if (RaceGame.sceneryModel == VehicleManager.streetLightModel) {
                    roadTexture = Bitmap.overlay(new Bitmap("/textures/road_texture" + tileIndex + ".png"), new Bitmap("/textures/shadow_light1.png"));
                }
                else if (RaceGame.sceneryModel == VehicleManager.globeLightModel) {
                    roadTexture = Bitmap.overlay(new Bitmap("/textures/road_texture" + tileIndex + ".png"), new Bitmap("/textures/shadow_light2.png"));
                }
                // If no branch above matched, roadTexture is null and the failure ends up in the
                // catch below.
                RaceGame.roadTexSize = roadTexture.getHeight();
                // The scroll starts a third of the way down; for a 128-row texture that is 42.24
                // rows.
                RaceGame.roadScroll = 0.33f * RaceGame.roadTexSize;
                this.roadPixels = Bitmap.toRgbBytes(roadTexture);
                // Writes the texture once so the first frame already shows the shifted road.
                this.updateRoadTexture();
            }
            GameController.tipProgress = 90;
            // Player is kind 200, placed 5 units ahead of the origin on -z and 0.1 below it.
            RaceGame.player = new Car(VehicleManager.playerModel, 0, 0.0f, 200, -1, -1);
            RaceGame.player.transform.postTranslate(0.0f, -0.1f, -5.0f);
        }
        catch (Exception e) {
            System.out.println("error:GameStart:"+ e);
            e.printStackTrace();
        }

        // Called outside the try, so sounds start even when setup failed partway.
        SoundManager.startSounds();
        // Clears the ring buffer so steering from the previous run does not leak into the first
        // frames.
        for (int i = 0; i < this.sampleCount; ++i) {
            this.samples[i] = 0.0f;
        }
        // Places the first pair of scenery objects, one behind the origin at z 5 and one ahead at
        // -4.5, before any are spawned in updateGame.
        if (!this.context.slowDevice) {
            final ModelBase type = RaceGame.sceneryModel;
            // Globe lights stand 2.8 units from the centre line, other scenery 2.2; the spawns in
            // updateGame use the same offsets.
            float lateralOffset = 2.2f;
            if (type == VehicleManager.globeLightModel) {
                lateralOffset = 2.8f;
            }
            Car obj = new Car(type, 0, 0.0f, 212, 1, -1);
            // Clearing active keeps scenery out of the collision checks in updateGame.
            obj.active = false;
            obj.transform.postTranslate(-lateralOffset, 0.2f, 5.0f);
            obj.transform.postScale(4.0f, 4.0f, 3.0f);
            RaceGame.vehicles.add(obj);
            obj = new Car(type, 0, 0.0f, 212, 1, -1);
            obj.active = false;
            obj.transform.postTranslate(lateralOffset, 0.2f, -4.5f);
            // The right-side copy is turned 180 degrees about y except for globeLightModel. The spawns in
            // updateGame follow the same rule.
            if (type != VehicleManager.globeLightModel) {
                obj.transform.postRotate(180.0f, 0.0f, 1.0f, 0.0f);
            }
            obj.transform.postScale(4.0f, 4.0f, 3.0f);
            RaceGame.vehicles.add(obj);
        }
        reverseIconTexture = new Bitmap("/reverseIcon.png");
        nitrousTexture = new Bitmap("/nitrous.png");
        GameController.tipProgress = 95;

    }

    /**
     * Draws road, player, nitrous flame and vehicles. It also advances the nitrous timer, the bike
     * pitch and the nitrous recharge, so each call counts as a time step for those values.
     */
    final void renderWorld(final Graphics3D g3d) {
        g3d.setCamera(RaceGame.game.camera, RaceGame.game.cameraTransform);
        if (!this.context.slowDevice) {
            // The road is drawn first, under everything else.
            RaceGame.game.graphics3D.render(RaceGame.roadTile.type.vertexBuffer, RaceGame.roadTile.type.indexBuffer, RaceGame.roadTile.type.appearances[0], RaceGame.roadTile.transform);
        }
        // The player's appearance is chosen by its variant index.
        RaceGame.game.graphics3D.render(RaceGame.player.type.vertexBuffer, RaceGame.player.type.indexBuffer, RaceGame.player.type.appearances[RaceGame.player.variant], RaceGame.player.transform);
        if (RaceGame.nitrousTime > 0.0f) {
            // The flame starts from the player's current pose, so it follows steering and pitch.
            RaceGame.nitrousTransform.set(RaceGame.player.transform);
            // The number of scale steps grows as nitrousTime falls. At 7.5 the loop runs 3 times,
            // scaling x by 0.9 and z by 0.7 each time.
            if (RaceGame.nitrousTime < 10.0f) {
                for (int step = 0; step < 10.0f - RaceGame.nitrousTime; ++step) {
                    RaceGame.nitrousTransform.postScale(0.9f, 1.0f, 0.7f);
                }
            }
            if (RaceGame.player.type instanceof PlayerBikeModel) {
                // A bike gets a flame narrowed to a fifth of its width on x.
                RaceGame.nitrousTransform.postScale(0.2f, 1.0f, 1.0f);
                // The old pitchAngle is removed before it changes and applied again afterwards, so
                // the transform only ever carries the current angle. It climbs by 10 up to 70
                // while nitrousTime is over 5, then falls back.
                MathUtil.rotate(RaceGame.player.transform, -this.pitchAngle, 0.0f, 0.0f);
                if (RaceGame.nitrousTime > 5.0f) {
                    if (this.pitchAngle < 70.0f) {
                        this.pitchAngle += 10.0f;
                    }
                }
                else {
                    this.pitchAngle -= 10.0f;
                }
                MathUtil.rotate(RaceGame.player.transform, this.pitchAngle, 0.0f, 0.0f);
            }
            RaceGame.game.graphics3D.render(VehicleManager.nitrousModel.vertexBuffer, VehicleManager.nitrousModel.indexBuffer, VehicleManager.nitrousModel.appearances[RaceGame.nitrousFrame], RaceGame.nitrousTransform);
            RaceGame.nitrousTime -= 0.5f;
            // nitrousTime falls by 0.5 per render. This reset runs only when the value lands
            // exactly on 0, which requires a start value that is a multiple of 0.5.
            if (RaceGame.nitrousTime == 0.0f) {
                MathUtil.rotate(RaceGame.player.transform, -this.pitchAngle, 0.0f, 0.0f);
                this.pitchAngle = 0.0f;
            }
        }
        else if (RaceGame.nitrousCharge < RaceGame.nitrousCapacity) {
            // Recharge happens only while no nitrous runs, and it can pass the capacity by less
            // than 0.1.
            RaceGame.nitrousCharge += 0.1f;
        }
        RaceGame.vehicles.render(g3d);
    }

    // Scrolls the road texture by rewriting its rows, wrapping around at the texture size
    private void updateRoadTexture() {
        // The road tile moves forward with the camera so it stays under the view while only its
        // texture scrolls.
        MathUtil.translate(RaceGame.roadTile.transform, 0.0f, 0.0f, RaceGame.speed*RaceGame.timeScale);
        // 13.125 rows per unit of distance; at speed -0.25 and time scale 1 that is about 3.28
        // rows per update.
        RaceGame.roadScroll += 13.125f * RaceGame.timeScale * -RaceGame.speed;
        // On wrap, only rows scroll and below are rewritten; rows 0 to scroll-1 keep what the
        // previous call wrote there.
        if (RaceGame.roadScroll >= RaceGame.roadTexSize) {
            RaceGame.roadScroll -= RaceGame.roadTexSize;
            final Image2D image = RaceGame.roadTile.type.appearances[0].getTexture(0).getImage();
            final int scroll = (int)RaceGame.roadScroll;
            // Copies source rows starting at row 0 into texture rows starting at scroll, so the
            // image shifts down by scroll rows.
            image.set(0, scroll, RaceGame.roadTexSize, RaceGame.roadTexSize - scroll, this.roadPixels);
        } else {
            final Image2D image = RaceGame.roadTile.type.appearances[0].getTexture(0).getImage();
            final int scroll = (int)RaceGame.roadScroll;
            image.set(0, scroll, RaceGame.roadTexSize, RaceGame.roadTexSize - scroll, this.roadPixels);

            // In this branch the source's last scroll rows fill the top. For a 128-row texture and
            // scroll 40, rows 40..127 get source rows 0..87 and rows 0..39 get rows 88..127.
            final int rowBytes = RaceGame.roadTexSize * 3;
            final byte[] texData = new byte[scroll * rowBytes];
            System.arraycopy(this.roadPixels, (RaceGame.roadTexSize - scroll) * rowBytes, texData, 0, scroll * rowBytes);
            // Under one row (just after a wrap, at low or zero speed) there is nothing to write, and
            // Image2D.set rejects a height of 0.
            if (scroll > 0)
                image.set(0, 0, RaceGame.roadTexSize, scroll, texData);
        }
    }

    /**
     * One gameplay step. Camera, player and road tile all move by speed times timeScale, which
     * keeps the player at a fixed distance from the camera. Collisions are checked after
     * vehicles.update and the map events, and speed is eased last.
     */
    final void updateGame(final float ts) {
        if (RaceGame.reverseCountdown > 0) {
            if (RaceGame.reverseCountdown == 1) {
                // reverseObject must already be set by whoever starts the countdown; it enters 15
                // units further along -z.
                RaceGame.reverseObject.transform.postTranslate(0.0f, 0.0f, -15.0f);
                MathUtil.rotate(RaceGame.reverseObject.transform, 0.0f, 180.0f, 0.0f);
                RaceGame.reverseObject.speed = -RaceGame.reverseObject.speed;
                RaceGame.reverseObject.aggression = 0;
                RaceGame.vehicles.add(RaceGame.reverseObject);
            }
            --RaceGame.reverseCountdown;
        }
        // This counts down every update with no lower bound, so it goes negative after the magnet
        // ends.
        --RaceGame.magnetTime;
        // timeScale is updated here, so the reverse and magnet steps above run before the new
        // frame time applies.
        RaceGame.timeScale = ts;
        if(GameController.touchEnabled){
            // At speed -0.25 and time scale 1 the step is 0.425 with touchEnabled set and 0.325 without
            // it.
            RaceGame.roadMap.update(0.85f * -RaceGame.speed * 2.0f * RaceGame.timeScale);
        }else{
            RaceGame.roadMap.update(0.65f * -RaceGame.speed * 2.0f * RaceGame.timeScale);
        }

        // The camera moves first; the player is moved by the same amount further down, so their
        // gap does not change.
        MathUtil.translate(RaceGame.game.cameraTransform, 0.0f, 0.0f, RaceGame.speed * RaceGame.timeScale);
        if (!this.context.slowDevice) {
            this.updateRoadTexture();
            final ModelBase scenery = RaceGame.sceneryModel;
            // At cruise speed -0.25 this drops 0.1 per update. From -2 it hits -2.1 and spawns
            // left, falling to -3.2; 18 more updates reach -5 and spawn right; adding 5 brings it
            // near 0, and 20 updates later the left window is reached again.
            this.spawnDistance += RaceGame.speed * 0.4f * RaceGame.timeScale;
            float offset = 2.2f;
            if (scenery == VehicleManager.globeLightModel) {
                offset = 2.8f;
            }
            if (this.spawnDistance <= -2.0f && this.spawnDistance >= -3.0f) {
                final Car obst = new Car(scenery, 0, 0.0f, 212, 1, -1);
                obst.active = false;
                // New scenery appears 17 units ahead of the camera on -z.
                obst.transform.postTranslate(-offset, 0.2f, RaceGame.game.getCameraZ() - 17.0f);
                obst.transform.postScale(4.0f, 4.0f, 3.0f);
                RaceGame.vehicles.add(obst);
                this.spawnDistance += -1.1f;
            }
            else if (this.spawnDistance <= -5.0f) {
                final Car obst = new Car(scenery, 0, 0.0f, 212, 1, -1);
                obst.active = false;
                obst.transform.postTranslate(offset, 0.2f, RaceGame.game.getCameraZ() - 17.0f);
                if (scenery != VehicleManager.globeLightModel) {
                    obst.transform.postRotate(180.0f, 0.0f, 1.0f, 0.0f);
                }
                obst.transform.postScale(4.0f, 4.0f, 3.0f);
                RaceGame.vehicles.add(obst);
                this.spawnDistance += 5.0f;
            }
        }
        MathUtil.translate(RaceGame.player.transform, 0.0f, 0.0f, RaceGame.speed * RaceGame.timeScale);
        RaceGame.vehicles.update();
        RaceGame.roadMap.fireEvents();
        // Score grows by the distance covered this update.
        RaceGame.score += -RaceGame.speed * RaceGame.timeScale;
        final VehicleManager manager = RaceGame.vehicles;
        // Size is read on every pass, so objects added during the loop are checked as well.
        for (int i = 0; i < manager.objects.size(); ++i) {
            Car obst = (Car) manager.objects.elementAt(i);
            // Objects with active false never collide, which covers scenery and collected
            // pickups. A hit sets decayFrames to 10, and the object is skipped while decayFrames stays
            // above 0.
            if (obst.active && obst.decayFrames <= 0) {
                float objectWidthX = obst.type.vertices[0];
                float objectDepthZ = obst.type.vertices[2];
                // The box minimum is the centre minus half the size; an object at x 1.0 with width
                // 0.8 starts at 0.6.
                float objectMinX = MathUtil.getX(obst.transform) - objectWidthX / 2.0f;
                final float objectMinZ = MathUtil.getZ(obst.transform) - objectDepthZ / 2.0f;
                final float playerMinX = MathUtil.getX(RaceGame.player.transform) - RaceGame.player.type.vertices[0] / 2.0f;
                final float playerMinZ = MathUtil.getZ(RaceGame.player.transform) - RaceGame.player.type.vertices[2] / 2.0f;
                if (obst.kind == 225) {
                    // this model lies sideways, so its footprint is swapped
                    final float savedWidth = objectWidthX;
                    objectWidthX = objectDepthZ;
                    objectDepthZ = savedWidth;
                    // The swapped box is also moved 0.5 toward -x.
                    objectMinX -= 0.5f;
                }
                // This is a box overlap on x and z, using vertices[0] and vertices[2] as sizes.
                // Touching edges count as a hit.
                if (playerMinX <= objectMinX + objectWidthX && objectMinX <= playerMinX + RaceGame.player.type.vertices[0] && playerMinZ <= objectMinZ + objectDepthZ && objectMinZ <= playerMinZ + RaceGame.player.type.vertices[2]) {
                    // 222 adds to coinsThisRun, 224 adds 20 health with no upper cap, and 227 sets
                    // magnetTime to 300 updates. Clearing active makes each pickup count only
                    // once.
                    if (obst.kind == 222) {
                        obst.phase = 99;
                        obst.active = false;
                        SoundManager.resumeSound(EventIds.ID_305);
                        ++RaceGame.coinsThisRun;
                    }
                    else if (obst.kind == 224) {
                        obst.active = false;
                        obst.phase = 99;
                        SoundManager.resumeSound(EventIds.ID_305);
                        RaceGame.health += 20;
                    }
                    else if (obst.kind == 227) {
                        obst.active = false;
                        obst.phase = 99;
                        SoundManager.resumeSound(EventIds.ID_305);
                        RaceGame.magnetTime = 300;
                    }
                    else {
                        // A larger x gap than z gap counts as a side hit: the obstacle is pushed
                        // away from the player at 0.15 sideways and -0.05 along z.
                        if (Math.abs(playerMinX - objectMinX) > Math.abs(playerMinZ - objectMinZ)) {
                            if (playerMinX > objectMinX) {
                                obst.velocityX = -0.15f;
                            }
                            else {
                                obst.velocityX = 0.15f;
                            }
                            obst.velocityZ = -0.05f;
                        }
                        else if (playerMinZ < objectMinZ) {
                            if (playerMinX > objectMinX) {
                                obst.velocityX = -0.15f;
                            }
                            else {
                                obst.velocityX = 0.15f;
                            }
                            obst.velocityZ = -0.05f;
                        }
                        else if (obst.kind == 225 || RaceGame.nitrousTime > 0.0f) {
                            if (playerMinX > objectMinX) {
                                obst.velocityX = -0.25f;
                                obst.yaw = 20.0f;
                            }
                            else {
                                obst.velocityX = 0.25f;
                                obst.yaw = -20.0f;
                            }
                            obst.speed = 0.0f;
                            obst.velocityZ = -0.35f;
                            if (RaceGame.nitrousTime <= 0.0f) {
                                // Damage is 10 for a PlayerCarModel hitting kind 226 or 225, 5 for
                                // a PlayerTruckModel and 20 otherwise; at 20 per hit, 100 health
                                // lasts five hits.
                                if (RaceGame.player.type instanceof PlayerCarModel && (obst.kind == 226 || obst.kind == 225)) {
                                    RaceGame.health -= 10;
                                }
                                else if (RaceGame.player.type instanceof PlayerTruckModel) {
                                    RaceGame.health -= 5;
                                }
                                else {
                                    RaceGame.health -= 20;
                                }
                            }
                        }
                        else {
                            // A plain rear hit throws the obstacle forward at -0.35 and to +x at
                            // 0.15, whichever side the player is on.
                            obst.velocityZ = -0.35f;
                            obst.velocityX = 0.15f;
                            if (RaceGame.player.type instanceof PlayerCarModel && (obst.kind == 226 || obst.kind == 225)) {
                                RaceGame.health -= 10;
                            }
                            else if (RaceGame.player.type instanceof PlayerTruckModel) {
                                RaceGame.health -= 5;
                            }
                            else {
                                RaceGame.health -= 20;
                            }
                        }
                        // Ten updates of immunity for this obstacle so a single contact is not
                        // charged every frame.
                        obst.decayFrames = 10;
                        // Side and rear hits (pushed at -0.05) are charged here; head-on ones were
                        // charged in their branch above.
                        if (RaceGame.nitrousTime <= 0.0f && obst.velocityZ == -0.05f) {
                            if (RaceGame.player.type instanceof PlayerCarModel && (obst.kind == 226 || obst.kind == 225)) {
                                RaceGame.health -= 10;
                            }
                            else if (RaceGame.player.type instanceof PlayerTruckModel) {
                                RaceGame.health -= 5;
                            }
                            else {
                                RaceGame.health -= 20;
                            }
                        }
                        // Kind 226 drops out of collisions after its first hit and gives a short
                        // camera shake.
                        if (obst.kind == 226) {
                            obst.active = false;
                            RaceGame.shakeTimer = 0.05f;
                        }
                        // Health is clamped at 0. The game state is set to 405 and the break stops
                        // checking the remaining objects this update.
                        if (RaceGame.health <= 0) {
                            RaceGame.health = 0;
                            RaceGame.game.race.resetCarRotation();
                            SoundManager.stopSound(EventIds.ID_306);
                            SoundManager.stopSound(EventIds.ID_300);
                            SoundManager.load(EventIds.ID_303, 40, "/audio/crash", 1);
                            SoundManager.resumeSound(EventIds.ID_303);
                            RaceGame.game.state = 405;
                            RaceGame.shakeTimer = 0.1f;
                            break;
                        }
                        // Hit sound for every collision that did not end the run.
                        SoundManager.resumeSound(EventIds.ID_304);
                        if (obst.kind != 226 && Utils.random(2) == 0) {
                            // Floating text starts centred, a sixth of the way down the screen,
                            // with 20 passed as the third position value.
                            final FloatingText ft = new FloatingText(RaceGame.praises[Utils.random(RaceGame.praises.length)], GameController.screenWidth / 2, GameController.screenHeight / 6, GameController.screenHeight / 6 - 20, 1);
                            RaceGame.game.race.floatingTexts.addElement(ft);
                        }
                    }
                }
            }
        }
        this.updateShake();
        // Speed is negative going forward, so a value above the target means too slow. It then
        // gains 0.005 per update, and going from rest to -0.25 takes 50 updates. Easing back from
        // a faster speed waits until the nitrous ends. Neither step is clamped to the target.
        if (RaceGame.speed > RaceGame.targetSpeed) {
            RaceGame.speed += -0.005f;
        }
        else if (RaceGame.speed < RaceGame.targetSpeed && RaceGame.nitrousTime <= 0.0f) {
            RaceGame.speed += 0.015f;
        }
        this.advanceSpin();
    }

    /**
     * Wraps to 0 once the angle passes 360, dropping any excess: 355 plus 10 gives 365, which
     * becomes 0.
     */
    private static void advanceSpin() {
        RaceGame.spinAngle += 10.0f * RaceGame.timeScale;
        if (RaceGame.spinAngle > 360.0f) {
            RaceGame.spinAngle = 0.0f;
        }
    }

    /**
     * Rotates the camera alternately one way and the other on each call while shakeTimer stays
     * above 0; 0.1 lasts about 20 calls.
     */
    private void updateShake() {
        if (RaceGame.shakeTimer > 0.0f) {
            RaceGame.shakeTimer += -0.005f;
            if (this.shakeToggle) {
                this.shakeToggle = false;
                MathUtil.rotate(RaceGame.game.cameraTransform, 0.0f, 1.0f, 1.0f);
            }
            else {
                this.shakeToggle = true;
                MathUtil.rotate(RaceGame.game.cameraTransform, 0.0f, -1.0f, -1.0f);
            }
        }
    }

    /**
     * The newest sample maps tiltX onto plus or minus 20 when tiltX stays within tiltRange. With
     * tiltX at half of tiltRange, speed -0.25 and ts 1, the sample is 10 and the turn value is
     * -10*0.02*1.0 = -0.2, clamped to -0.15, so applySteer gets -30 and yaw becomes 15.
     */
    final void steer(final float ts) {
        this.samples[this.sampleIndex] = (float)((GameController.tiltX /GameController.tiltRange) * 20.0);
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

                // The ±0.15 clamp limits deg to ±30, so yaw stays within ±15 and a PlayerBikeModel tilt
                // within ±60. Inputs under 0.01 straighten the car.
                this.applySteer(sample * 200.0f);
            }
        }
        // The sound plays only when yaw passes 12 degrees, which needs a turn value above 0.12 in
        // size.
        if ((context.supportsMixing) && (this.yawAngle > 12.0f || this.yawAngle < -12.0f)) {
            SoundManager.resumeSound(EventIds.ID_301);
        }
        // lateral movement uses the oldest sample in the ring buffer
        int readIndex = this.sampleIndex - (this.sampleCount - 1);
        if (readIndex < 0) {
            readIndex += this.sampleCount;
        }
        // With the same sample of 10 this gives -0.15, so the player moves -0.45 on x; the clamp
        // caps the move at 0.6 per call.
        sample = -this.samples[readIndex] * 0.02f * (-RaceGame.speed * ts * 3.0f);
        if (sample > 0.2f) {
            sample = 0.2f;
        }
        else if (sample < -0.2f) {
            sample = -0.2f;
        }
        MathUtil.translate(RaceGame.player.transform, sample * 3.0f, 0.0f, 0.0f);
        // At either edge the player is pinned at 1.85 from the centre and its rotation is
        // straightened.
        if (MathUtil.getX(RaceGame.player.transform) > 1.85f) {
            MathUtil.setX(RaceGame.player.transform, 1.85f);
            this.resetCarRotation();
            this.tilt = 0.0f;
            this.yawAngle = 0.0f;
        }
        else if (MathUtil.getX(RaceGame.player.transform) < -1.85f) {
            MathUtil.setX(RaceGame.player.transform, -1.85f);
            this.resetCarRotation();
            this.tilt = 0.0f;
            this.yawAngle = 0.0f;
        }
        // Advanced only after both the write and the read, so the read slot is always the oldest
        // one.
        ++this.sampleIndex;
        if (this.sampleIndex >= this.sampleCount) {
            this.sampleIndex = 0;
        }
    }

    /**
     * Undoes yaw first and roll second, the reverse of how applySteer puts them on. The stored
     * angles are left as they are; callers overwrite or zero them.
     */
    private void resetCarRotation() {
        MathUtil.rotate(RaceGame.player.transform, 0.0f, -this.yawAngle, 0.0f);
        if (RaceGame.player.type instanceof PlayerBikeModel) {
            MathUtil.rotate(RaceGame.player.transform, 0.0f, 0.0f, -this.tilt);
        }
    }

    /**
     * Rolls a PlayerBikeModel player by -2*deg and yaws by -deg/2, so the roll is four times the
     * yaw; deg 20 gives roll -40 and yaw -10.
     */
    private void applySteer(final float deg) {
        // During the nitrous a PlayerBikeModel player keeps its current rotation, so steering cannot
        // upset the pitch handled in renderWorld.
        if (RaceGame.nitrousTime > 0.0f && RaceGame.player.type instanceof PlayerBikeModel) {
            return;
        }
        this.resetCarRotation();
        if (RaceGame.player.type instanceof PlayerBikeModel) {
            MathUtil.rotate(RaceGame.player.transform, 0.0f, 0.0f, -deg * 2.0f);
        }
        MathUtil.rotate(RaceGame.player.transform, 0.0f, -deg / 2.0f, 0.0f);
        this.yawAngle = -deg / 2.0f;
        if (RaceGame.player.type instanceof PlayerBikeModel) {
            this.tilt = -deg * 2.0f;
        }
    }

    /**
     * Releases models and sounds and puts the camera back at eye (0, 8, 0) looking toward (0, 0,
     * -7), because updates have moved its transform; then rebuilds the run with startGame.
     */
    public final void restart() {
        VehicleManager.release();
        SoundManager.releaseAll();
        RaceGame.game.cameraTransform.setIdentity();
        final float[] eye = { 0.0f, 8.0f, 0.0f };
        final float[] at = { 0.0f, 0.0f, -7.0f };
        RaceGame.game.lookAt(eye, at);
        this.startGame();
    }

    /**
     * renderWorld already sets the camera and draws player and vehicles, so this draws them a
     * second time and then fires map events; the nitrous timer ticks once per call through
     * renderWorld.
     */
    final void render(final Graphics3D g3d) {
        g3d.setCamera(RaceGame.game.camera, RaceGame.game.cameraTransform);

        this.renderWorld(g3d);

        RaceGame.game.graphics3D.render(RaceGame.player.type.vertexBuffer, RaceGame.player.type.indexBuffer, RaceGame.player.type.appearances[RaceGame.player.variant], RaceGame.player.transform);
        RaceGame.vehicles.render(g3d);
        RaceGame.roadMap.fireEvents();
    }

    /**
     * Runs while the crashed player stops. The camera moves with the previous timeScale before ts
     * is stored, and the player spins 5 degrees per call.
     */
    final void updateStopping(final float ts) {
        MathUtil.translate(RaceGame.game.cameraTransform, 0.0f, 0.0f, RaceGame.speed * RaceGame.timeScale);
        RaceGame.timeScale = ts;
        if (!this.context.slowDevice) {

            this.updateRoadTexture();
        }
        RaceGame.player.transform.postRotate(5.0f, 0.0f, 1.0f, 0.0f);
        RaceGame.vehicles.update();
        this.advanceSpin();
        this.updateShake();
        // Speed rises by 0.005 toward 0 and is set to exactly 0 once it is no longer negative.
        if (RaceGame.speed < 0.0f) {
            RaceGame.speed += 0.005f;
        }
        else {
            RaceGame.speed = 0.0f;
        }
        // From -0.25 the half-cruise mark -0.125 is reached after 25 calls; a crash from rest
        // passes it on the first call.
        if (RaceGame.game.state != 406 && RaceGame.speed >= RaceGame.cruiseSpeed / 2.0f) {
            GameController.totalCoins += RaceGame.coinsThisRun;
            // A continue is offered if iapAvailable is set or the total can pay continueCost. Otherwise
            // the run ends and the new total is saved.
            if (GameController.iapAvailable || GameController.totalCoins >= RaceGame.continueCost) {
                RaceGame.game.state = 407;
                // The continue screen gets a transition time of 100, against 3 at run start.
                RaceGame.saveMeTransitionTime = 100.0f;
                RaceGame.saveMeTexture = new Bitmap("/saveme.png");
            }
            else {
                finishRun();
                // The saved total includes this run's coins.
                SettingsStore.set("totalCoins", GameController.totalCoins + "");
            }
        }
    }
    /**
     * Set to 3 in startGame and to 100 when a continue is offered.
     */
    static float saveMeTransitionTime;
    static  Bitmap saveMeTexture;
    static Bitmap buyPromptTexture;
    /**
     * Reset to 100 each run and doubled on each purchase: 100, 200, 400.
     */
    public static int continueCost;
    /**
     * Set when a purchase fails for lack of coins, with buyPromptTexture loaded for it.
     */
    public static boolean showBuyPrompt=false;

    /**
     * Draws the world in a single pass; the nitrous timer and recharge still advance on each call.
     */
    final void renderBackground(final Graphics3D g3d) {
        this.renderWorld(g3d);
    }

    /**
     * Sets state 406, which also stops updateStopping from offering a continue again. The score is
     * truncated before comparing, so 1234.9 becomes 1234.
     */
    static void finishRun() {
        RaceGame.game.state = 406;
        if ((int) RaceGame.score > GameController.topScore) {
            GameController.topScore = (int) RaceGame.score;
            SettingsStore.set("topScore", String.valueOf(GameController.topScore));
        }
        // The name prompt is requested only while the stored name is still "Player".
        if(GameController.topName.equals("Player")) {
            GameMIDlet.instance.getUserInput();
        }
    }
    /**
     * Charges continueCost and also takes back coinsThisRun, which updateStopping had already
     * added to the total.
     */
    public static void purchaseContinue() {
        if (GameController.totalCoins >= continueCost) {
            GameController.totalCoins -= continueCost;
            GameController.totalCoins -= coinsThisRun;
            SettingsStore.set("totalCoins", GameController.totalCoins + "");
            // The cost doubles after each purchase.
            continueCost <<= 1;
            RaceGame.health = 100;
            // The pose is reset to the start position, then moved to 5 units ahead of the camera,
            // matching the gap the player keeps while driving.
            RaceGame.player.transform.setIdentity();
            RaceGame.player.transform.postTranslate(0.0f, -0.1f, -5.0f);
            MathUtil.setZ(RaceGame.player.transform, MathUtil.getZ(RaceGame.game.cameraTransform) - 5.0f);
            // Zeroing the angles lets the next resetCarRotation undo nothing, since the transform
            // was just cleared.
            RaceGame.game.race.tilt = 0.0f;
            RaceGame.game.race.yawAngle = 0.0f;
            SoundManager.releaseAll();

            SoundManager.startSounds();


            SoundManager.resumeSound(EventIds.ID_300);

            RaceGame.saveMeTexture = null;

            // State 401 is set once the sounds have restarted.
            RaceGame.game.state = 401;
        }
        else {
            // Without enough coins only the prompt is loaded and flagged; totals and state are
            // left as they are.
            buyPromptTexture = new Bitmap("/buyprompt.png");
            showBuyPrompt=true;
        }
    }
}
