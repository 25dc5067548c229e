/*
 * Loads one sound resource into a Media API Player, choosing WAV for the named short effects and
 * otherwise the first supported of WMA, M4A or AAC, and prefetches it at volume 50. playAsync and
 * stopAsync hand the player to SoundPlayTask and SoundStopTask on new threads. When starting
 * fails, the play task calls reload, which unloads and loads again with the stored name, volume
 * and loop count. countPlayers separately probes how many players the device can hold at once.
 */
package com.taltavik.game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class Sound {

    Player player;
    /**
     * Level passed to VolumeControl, on its 0 to 100 scale.
     */
    private int volume = 50;
    private String fileName ;
    private int loopCount;
    boolean retried;

    // Counts how many players can be opened at the same time.
    public static int countPlayers() {
        // At most 20 players are tried; the count stops early only on an error whose text mentions
        // "maximum", and any other failure just skips that attempt.
        Player[] players = new Player[20];
        int counter = 0;
        for (int i = 0; i < players.length; ++i) {
            try {
                
                // Players are kept from index 0 up, so the loop below releases exactly the counted ones.
                players[counter] = Manager.createPlayer(Sound.class.getResourceAsStream("/audio/coin.wav"), "audio/x-wav");
                players[counter].realize();
                players[counter].prefetch();
                ++counter;
                
            }
            catch (Exception e) {
                // A player that was made but failed to start is closed here.
                if (players[counter] != null) {
                    players[counter].close();
                    players[counter] = null;
                }
                if (e.toString().toLowerCase().indexOf("maximum") != -1) {
                    break;
                }
            }
        }
        // Unload all the players.
        for (int i=0; i < counter; ++i) {
            players[i].deallocate();
            players[i].close();
            players[i] = null;
        }
        return counter;
    }

    public Sound(String fileName, int loopCount) {
        this.fileName = fileName;
        this.loopCount = loopCount;
        this.retried = false;
        this.load(this.volume, this.fileName, this.loopCount);
    }

    /**
     * name is a resource path without an extension; effects ending in click, skid, hit, coin,
     * cop_siren or chatter get ".wav", so a name ending in "coin" opens that name plus ".wav".
     * Returns false and leaves player unset when no listed music type is supported or any step
     * throws.
     */
    private boolean load(int level, String name, int loops) {
        try {
            String extension;
            String contentType;

            if (name.endsWith("click") || name.endsWith("skid") || name.endsWith("hit") || name.endsWith("coin") || name.endsWith("cop_siren") || name.endsWith("chatter")) {
                extension = ".wav";
                contentType = "audio/x-wav";
            } else if (isContentTypeSupported("audio/x-ms-wma")) {
                extension = ".wma";
                contentType = "audio/x-ms-wma";
            } else if (isContentTypeSupported("audio/m4a")) {
                // The "audio/m4a" type is served from the same .aac files as plain AAC.
                extension = ".aac";
                contentType = "audio/m4a";
            } else {
                if (!isContentTypeSupported("audio/aac")) {
                    return false;
                }

                extension = ".aac";
                contentType = "audio/aac";
            }
            this.player = Manager.createPlayer(Sound.class.getResourceAsStream(name + extension), contentType);
            // loops goes to setLoopCount, where -1 repeats endlessly.
            this.player.setLoopCount(loops);
            this.player.realize();
            VolumeControl control;
            if ((control = (VolumeControl) this.player.getControl("VolumeControl")) != null) {
                control.setLevel(level);
            }

            // Prefetching now lets later start calls begin with less delay.
            this.player.prefetch();
            return true;
        } catch (Exception e) {
            System.out.println("errorSoundLoad->Sound:" + e);
            return false;
        }
    }

    public final void reload() {
        this.unload();
        this.load(this.volume, this.fileName, this.loopCount);
    }

    /**
     * Returns true even when there is no player; afterwards player is null, so a play or stop
     * before the next successful load fails inside the task threads.
     */
    public final boolean unload() {
        try {
            if (this.player != null) {
                // Only a running player is stopped before it is released.
                if (this.player.getState() == Player.STARTED) {
                    this.player.stop();
                }

                this.player.deallocate();
                this.player.close();
                this.player = null;
                System.gc();
            }
            return true;
        } catch (Exception e) {
            System.out.println("errorSoundUnload->Sound:" + e);
            return false;
        }
    }

    public final Thread playAsync() {
        Thread thread = new Thread(new SoundPlayTask(this));
        thread.start();
        return thread;
    }

    public final void stopAsync() {
        new Thread(new SoundStopTask(this)).start();
    }

    private static boolean isContentTypeSupported(String contentType) {
        // Passing null lists the content types for all protocols; the comparison ignores case and
        // surrounding spaces.
        String[] supportedTypes = Manager.getSupportedContentTypes(null);

        for (int i = 0; i < supportedTypes.length; ++i) {
            if (contentType.trim().equalsIgnoreCase(supportedTypes[i].trim())) {
                return true;
            }
        }

        return false;
    }
}
