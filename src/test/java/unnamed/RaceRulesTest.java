/*
 * Tests the race's rules by calling its update methods directly instead of running its loop: the
 * program starts once, then before each test newRace builds a new GameScreen and RaceGame, clears
 * the traffic and the event grid and stops the car. Each test places cars or pickups, steps
 * updateGame, updateStopping, steer or fireEvents, and checks health, states, coins, lanes and
 * settings. The race keeps its state in statics on RaceGame and GameController, so every test
 * depends on newRace resetting them, and on setting its own speed, tilt or nitrous and resetting
 * them where later steps need it.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.game.Bitmap;
import com.taltavik.game.Phone;
import com.taltavik.game.SettingsStore;

/** The rules the race rests on, on a race loaded from the resources and stepped here (the program waits in its
 *  first screen meanwhile). The player, a taxi, stands at x 0, z -5; a car of the map is about 0.6 x 1.2. */
public class RaceRulesTest
{
    private static GameScreen screen;
    private static RaceGame race;

    @BeforeClass
    public static void start()
    {
        Phone.start();
        // Waits until the program has set touch input and stored the starting health, so a race
        // built here reads settings that already exist.
        Phone.waitFor(() -> GameController.touchEnabled && SettingsStore.get("startingHealth") != null, 10000);
        GameController.volume = 0; // the race's sounds stay off
    }

    @Before
    public void newRace()
    {
        GameController.selectedVehicle = "taxi";
        GameController.topName = "Ann";
        // The GameScreen constructor fills GameScreen.race, so the race can only be read after it.
        screen = new GameScreen(Phone.game());
        race = GameScreen.race;
        race.startGame();
        // Removing the spawned traffic and replacing the grid with 4 empty rows of 1000 columns
        // keeps map events from adding anything mid-test.
        RaceGame.vehicles.objects.removeAllElements();
        RaceGame.roadMap.eventGrid = new byte[4][1000];
        RaceGame.speed = RaceGame.targetSpeed = 0f; // nothing moves unless a test says so
        screen.state = 401;
    }

    /**
     * Adds one car of the given kind at x, z in the last constructor argument's mode and returns
     * it, without stepping the race.
     */
    private static Car put(ModelBase model, int kind, float x, float z)
    {
        Car car = new Car(model, 0, 0f, kind, 2, -1);
        car.transform.postTranslate(x, 0f, z);
        RaceGame.vehicles.add(car);
        return car;
    }

    /**
     * Leaves this car alone on the road, restores health to 100 and steps the race once with a
     * time of 1, so health below 100 is the cost of this single contact.
     */
    private static Car hit(ModelBase model, int kind, float x, float z)
    {
        RaceGame.vehicles.objects.removeAllElements();
        RaceGame.health = 100;
        Car car = put(model, kind, x, z);
        race.updateGame(1f);
        return car;
    }

    @Test
    public void collisionBoxesAndTheSideFrontAndRearHits()
    {
        ModelBase car = VehicleManager.car1Model;
        // Boxes touch when the centres are nearer than half of both widths together; the two cases
        // below sit 0.01 outside and inside that limit.
        float reach = (RaceGame.player.type.vertices[0] + car.vertices[0]) / 2;
        hit(car, 201, reach + 0.01f, -5f);
        assertEquals("beside, not touching", 100, RaceGame.health);

        Car side = hit(car, 201, reach - 0.01f, -5f);
        // One side hit costs 20 of the 100.
        assertEquals(80, RaceGame.health);
        assertEquals("pushed away to the right", 0.15f, side.velocityX, 0f);
        assertEquals(-0.05f, side.velocityZ, 0f);
        race.updateGame(1f);
        // The car still overlaps after its push, yet a second step takes no more health.
        assertEquals("no second hit while it is knocked away", 80, RaceGame.health);

        // z -6 is ahead of the player at -5, z -4 behind; both cost 20, but the one ahead is
        // pushed on at -0.35 against -0.05 for the one behind.
        Car ahead = hit(car, 201, 0f, -6f);
        assertEquals("running into one costs the same, once", 80, RaceGame.health);
        assertEquals(-0.35f, ahead.velocityZ, 0f);

        Car behind = hit(car, 201, 0f, -4f);
        assertEquals(80, RaceGame.health);
        assertEquals(-0.05f, behind.velocityZ, 0f);

        // a road block lies across the road: its footprint is swapped and it spins away
        ModelBase cop = VehicleManager.copCarModel;
        // The player's front edge is its z minus half its length; the block's centre goes 0.55
        // past that, moved by half the cop's length, so the hit depends on the footprint the block
        // gets across the road.
        float playerFront = -5f - RaceGame.player.type.vertices[2] / 2;
        Car block = hit(cop, 225, 0f, playerFront - 0.55f + cop.vertices[2] / 2);
        assertEquals(80, RaceGame.health);
        assertEquals(20f, block.yaw, 0f);
        assertEquals(0f, block.speed, 0f);

        // With nitrous time left a hit takes no health and spins the car to yaw 20; it is cleared
        // after so later hits cost again.
        RaceGame.nitrousTime = 10f;
        Car broken = hit(car, 201, 0f, -6f);
        assertEquals("nitrous breaks through unharmed", 100, RaceGame.health);
        assertEquals("flung aside, spinning", 20f, broken.yaw, 0f);
        RaceGame.nitrousTime = 0f;

        // The chasing cop is put right on the player, the only vehicle present.
        Car chaser = new ChasingCop(cop, 0, 0f, 226, 2, -1);
        chaser.transform.postTranslate(0f, 0f, -5f);
        RaceGame.vehicles.objects.removeAllElements();
        RaceGame.health = 100;
        RaceGame.vehicles.add(chaser);
        race.updateGame(1f);
        assertEquals(80, RaceGame.health);
        assertFalse("a cop that hit is spent", chaser.active);
        assertTrue("and shakes the camera", RaceGame.shakeTimer > 0f);

        race.floatingTexts.removeAllElements();
        // Up to 40 hits, stopping at the first floating text; at one in two, all 40 missing would
        // happen about once in a trillion runs.
        for(int i = 0; i < 40 && race.floatingTexts.isEmpty(); i++)
            hit(car, 201, 0f, -6f);
        assertFalse("a hit brings a floating text one time in two", race.floatingTexts.isEmpty());
    }

    @Test
    public void pickupsCountOnceAndTheMagnetPullsCoinsIn()
    {
        Car coin = hit(VehicleManager.coinModel, 222, 0f, -5f);
        assertEquals(1, RaceGame.coinsThisRun);
        assertEquals(100, RaceGame.health);
        assertFalse(coin.active);
        // The collected coin turns inactive, so the next step below does not count it again.
        assertEquals("it flies off", 99, coin.phase);
        race.updateGame(1f);
        assertEquals(1, RaceGame.coinsThisRun);

        // First aid adds 20 on top of 100, giving 120.
        hit(VehicleManager.aidModel, 224, 0f, -5f);
        assertEquals("first aid has no cap", 120, RaceGame.health);

        hit(VehicleManager.magnetModel, 227, 0f, -5f);
        assertEquals(300, RaceGame.magnetTime);
        // With the magnet on, a coin at x 1 beside the player at x 0 moves a fifth of the gap in
        // one step: 1 - 1 / 5 = 0.8.
        Car far = put(VehicleManager.coinModel, 222, 1f, -5f);
        race.updateGame(1f);
        assertEquals("a fifth of the way to the player", 0.8f, MathUtil.getX(far.transform), 0.0001f);
    }

    @Test
    public void atZeroHealthTheCarSlowsThenSaveMeOrTheEnd()
    {
        // One hit from 20 leaves health at 0 and switches to the crashed state 405.
        RaceGame.health = 20;
        put(VehicleManager.car1Model, 201, 0f, -6f);
        race.updateGame(1f);
        assertEquals("held at 0", 0, RaceGame.health);
        assertEquals("crashed", 405, screen.state);

        // No in-app purchase and no coins: stopping runs until state 406, at about half the
        // starting speed, -0.125.
        RaceGame.speed = -0.25f;
        GameController.iapAvailable = false;
        GameController.totalCoins = 0;
        race.updateStopping(1f);
        assertTrue(RaceGame.speed > -0.25f);
        while(screen.state == 405)
            race.updateStopping(1f);
        assertEquals("no coins to continue: game over", 406, screen.state);
        assertEquals(-0.125f, RaceGame.speed, 0.006f);

        screen.state = 405;
        RaceGame.speed = -0.25f;
        // The 100 run coins are added to the total of 0 at the stop, which pays for save me and
        // gives state 407.
        RaceGame.coinsThisRun = 100;
        while(screen.state == 405)
            race.updateStopping(1f);
        assertEquals("the run's coins pay: save me", 407, screen.state);
        assertEquals(100, GameController.totalCoins);
        assertNotNull(RaceGame.saveMeTexture);
    }

    @Test
    public void theTopScoreIsKeptOnlyWhenHigher()
    {
        GameController.topScore = 100;
        SettingsStore.set("topScore", "100");
        RaceGame.score = 50f;
        RaceGame.finishRun();
        assertEquals(100, GameController.topScore);
        assertEquals("100", SettingsStore.get("topScore"));

        // 150.7 is kept as 150, the fraction dropped.
        RaceGame.score = 150.7f;
        RaceGame.finishRun();
        assertEquals(150, GameController.topScore);
        assertEquals("150", SettingsStore.get("topScore"));

        RaceGame.score = 120f;
        // The spaces and the bar, which SettingsStore uses to part key from value, are stripped
        // from the name; a lower score of 120 leaves the stored top score at 150.
        GameController.setTopName(" Bob|");
        assertEquals("Bob", SettingsStore.get("topName"));
        assertEquals("a name for a lower score keeps the top", "150", SettingsStore.get("topScore"));
    }

    /** A car held up within 0.3 by a slower one ahead in its lane, with some lanes beside it taken. */
    private static Car heldUp(ModelBase besideModel, int... taken)
    {
        RaceGame.vehicles.objects.removeAllElements();
        ModelBase model = VehicleManager.car1Model;
        // Lane 2 at x -0.5; the slower car goes one car length plus 0.1 further ahead in the same
        // lane, and each car beside takes a listed lane at z -10.
        Car car = new Car(model, 0, 0.1f, 201, 2, 0); // never changes lane by choice
        car.transform.postTranslate(-0.5f, 0f, -10f);
        RaceGame.vehicles.add(car);
        Car slow = new Car(model, 0, 0.05f, 201, 2, -1);
        slow.transform.postTranslate(-0.5f, 0f, -10f - model.vertices[2] - 0.1f);
        RaceGame.vehicles.add(slow);
        for(int i = 0; i < taken.length; i++)
        {
            Car beside = new Car(besideModel, 0, 0.1f, 201, taken[i], -1);
            beside.transform.postTranslate(0f, 0f, -10f);
            RaceGame.vehicles.add(beside);
        }
        // One vehicles step lets the held-up car choose its target lane.
        RaceGame.vehicles.update();
        return car;
    }

    @Test
    public void aHeldUpCarTakesTheLowestFreeLaneBesideItOrSlowsDown()
    {
        ModelBase car = VehicleManager.car1Model;
        // Lane 1 when free, else 3; with both taken it stays in 2 and moves 0.05 like the slow
        // car, from -10 to -10.05.
        assertEquals(1, heldUp(car).targetLane);
        assertEquals(3, heldUp(car, 1).targetLane);
        assertEquals("a shorter one beside, within its length", 3, heldUp(VehicleManager.coinModel, 1).targetLane);
        Car stuck = heldUp(car, 1, 3);
        assertEquals(2, stuck.targetLane);
        assertEquals("at the speed of the one ahead", -10.05f, MathUtil.getZ(stuck.transform), 0.0001f);
    }

    /**
     * Reloads map.dat, then puts the one code at row 1, column 0 of an otherwise empty grid and
     * fires it.
     */
    private static EventSchedule fire(EventSchedule map, int code)
    {
        RaceGame.vehicles.objects.removeAllElements();
        map.load("map.dat");
        map.eventGrid = new byte[4][1000];
        map.eventGrid[1][0] = (byte)code;
        map.fireEvents();
        return map;
    }

    @Test
    public void theEventGridsCodesSpawnTheirThings()
    {
        EventSchedule map = new EventSchedule();
        // Each triple is code, spawned kind, count: codes 15 to 17 give 5, 10 and 15 coins; code 4
        // uses lane 3, the rest lane 2.
        int[][] spawns = {{1, 201, 1}, {2, 202, 1}, {3, 203, 1}, {4, 204, 1}, {5, 205, 1}, {6, 206, 1}, {7, 207, 1},
            {8, 208, 1}, {9, 209, 1}, {10, 210, 1}, {11, 211, 1}, {15, 222, 5}, {16, 222, 10}, {17, 222, 15},
            {18, 212, 1}, {19, 224, 1}, {20, 225, 1}, {21, 226, 1}, {22, 227, 1}};
        for(int[] spawn : spawns)
        {
            fire(map, spawn[0]);
            assertEquals("code " + spawn[0], spawn[2], RaceGame.vehicles.objects.size());
            Car first = (Car)RaceGame.vehicles.objects.firstElement();
            assertEquals("code " + spawn[0], spawn[1], first.kind);
            assertEquals("code " + spawn[0], spawn[0] == 4 ? 3 : 2, first.lane);
        }
        fire(map, 21);
        assertTrue("the chasing cop", RaceGame.vehicles.objects.firstElement() instanceof ChasingCop);

        fire(map, 14);
        assertEquals("speed up", -0.26f, RaceGame.cruiseSpeed, 0.0001f);
        fire(map, 13);
        assertEquals("the radio chatter spawns nothing", 0, RaceGame.vehicles.objects.size());
        // Code 12 makes the next car, from code 7, wait in reverseObject with a countdown of 50
        // instead of appearing.
        fire(map, 12);
        fire(map, 7);
        assertEquals("the next car is held to come back oncoming", 0, RaceGame.vehicles.objects.size());
        assertEquals(207, RaceGame.reverseObject.kind);
        assertEquals(50, RaceGame.reverseCountdown);
    }

    @Test
    public void theGridWrapsAt9990BackToColumn420()
    {
        EventSchedule map = fire(new EventSchedule(), 0);
        // Code 19 spawns first aid; moving 4200 reaches column 420, where two fireEvents calls
        // spawn it only once.
        map.eventGrid[0][420] = 19;
        map.update(4200f);
        map.fireEvents();
        map.fireEvents();
        assertEquals("a cell fires once", 1, RaceGame.vehicles.objects.size());
        // The total is now 9989.9, short of the wrap; the extra 0.1 reaches 9990 and brings column
        // 420 back.
        map.update(5789.9f);
        map.fireEvents();
        assertEquals(1, RaceGame.vehicles.objects.size());
        map.update(0.1f);
        map.fireEvents();
        assertEquals("past 9990 it fires again", 2, RaceGame.vehicles.objects.size());
    }

    @Test
    public void steeringStopsAtTheRoadsEdges()
    {
        RaceGame.speed = -0.25f;
        // From x 1.8 five steps of full right tilt end at the 1.85 edge with yaw straightened to
        // 0; the left edge mirrors it at -1.85.
        MathUtil.setX(RaceGame.player.transform, 1.8f);
        GameController.tiltX = -2.5; // steering right
        for(int i = 0; i < 5; i++)
            race.steer(1f);
        assertEquals(1.85f, MathUtil.getX(RaceGame.player.transform), 0f);
        assertEquals("and straightens up", 0f, race.yawAngle, 0f);

        MathUtil.setX(RaceGame.player.transform, -1.8f);
        GameController.tiltX = 2.5;
        for(int i = 0; i < 5; i++)
            race.steer(1f);
        assertEquals(-1.85f, MathUtil.getX(RaceGame.player.transform), 0f);
        GameController.tiltX = 0;
    }

    @Test
    public void theRoadScrollsOnWhenAWrapLeavesUnderOneRow()
    {
        int rows = new Bitmap("/textures/road_texture1.png").getHeight();
        // One step of speed times 13.125 scrolls 0.67 of the texture's rows plus 0.5, past the
        // wrap and leaving under a row; the second step at speed 0 must then run without an
        // exception.
        RaceGame.speed = -(rows - 0.33f * rows + 0.5f) / 13.125f; // one step to just past the wrap
        race.updateGame(1f);
        RaceGame.speed = 0f;
        race.updateGame(1f); // Image2D.set with a height of 0 threw here
    }
}
