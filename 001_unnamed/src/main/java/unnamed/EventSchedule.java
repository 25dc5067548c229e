/*
 * Fires scripted level events as the player advances. A grid of event codes, indexed by lane 0 to
 * 3 and by column, is loaded from a file and scanned at the column under a float position. The
 * constructor must run first because it allocates the fire-once flags, and load must follow
 * because it fills the grid and clears those flags. After that, update advances and wraps the
 * position, and fireEvents turns each cell not yet fired into an ItemSpawner spawn, a sound change
 * or RaceGame's reverse mode.
 */
package unnamed;

import com.taltavik.game.DataLoader;
import com.taltavik.game.Utils;

final class EventSchedule {

	private float scrollOffset;
	/**
	 * Ten units of position make up one grid column.
	 */
	private float position;
	/**
	 * Holds event codes indexed [lane][column]. Codes 1 to 22 act, and any other value does
	 * nothing.
	 */
	byte[][] eventGrid;
	/**
	 * Fire-once flags with the same [lane][column] shape as the grid. The array is static, so
	 * every instance shares it and each constructor call replaces it.
	 */
	static boolean[][] triggered;
	
	EventSchedule()
	{
		// The array is allocated here rather than in load, so load only works after a constructor
		// call.
		triggered = new boolean[4][1000];
	}
	final boolean load(String fileName)
	{
		eventGrid = DataLoader.loadGrid(fileName,1000,4);
		
		for(int i=0;i<4;i++)
			for(int j=0;j<1000;j++)
				triggered[i][j] = false;
		
		// When a start is requested, scanning begins at a random place instead of at column 0.
		if(RaceGame.game.startRequested)
    		position = 10*Utils.random(500);
		else
    		position = 0;
		scrollOffset = 0;
		
		// The result is always true and does not report whether the grid loaded.
		return true;
	}
	final void update(float delta)
	{
		position+=delta;
		// Wrapping at 9990 keeps position/10 at most 998, provided update runs before fireEvents.
		// That keeps fireEvents' second column, column+1, inside the 1000 columns. Flags are cleared
		// so events from column 420 onward fire again.
		if(position>=9990)
		{
			position = 4200;
			for(int i=0;i<4;i++)
				for(int j=0;j<1000;j++)
					triggered[i][j] = false;

		}
	}
	final void fireEvents() 
	{
		// Two columns are checked per lane per call. For example, position 1234.7 gives column 123 and
		// checks columns 123 and 124.
		int down = (int) position;
		// Because up is always down plus 10, the inner loop runs exactly twice, at down and at
		// down+10. The variable event only counts these passes.
		int up = (int) position + 10; 
		int lane=0;
		
		// lane indexes the arrays from 0, while laneNum is the 1-based lane passed to ItemSpawner.
		for(int laneNum = 1; laneNum <= 4; laneNum++) {
			
			// This is recomputed for each lane, so every lane starts from the same column. The
			// cast applies before the division, so this is integer division.
			int column = (int) position/10;
			
			for(int event = down; event <= up; event+=10) {
				
				// The flag is set before acting, so each cell fires once until load or the wrap in
				// update clears the flags. Cells holding codes outside 1 to 22 are never flagged
				// and are checked again on every call.
				if(!triggered[lane][column])
				{
					// Codes 1 to 11 spawn item 200 plus the code in their own lane, except code 4.
					// Codes 14, 18, 19, 20 and 22 spawn items 221, 223, 224, 225 and 227.
					if(eventGrid[lane][column] == 1) 
					{
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 201); 
					} 
					else if(eventGrid[lane][column] == 2) 
					{
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 202); 
					}
					else if(eventGrid[lane][column] == 3)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 203);
					}
					else if(eventGrid[lane][column] == 4)
					{ 
						triggered[lane][column] = true;
						// Code 4 always spawns in lane 3, whatever lane the cell is in.
						ItemSpawner.spawn(3, 204);
					}
					else if(eventGrid[lane][column] == 5)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 205); 
					}else if(eventGrid[lane][column] == 6)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 206); 
					}
					
					else if(eventGrid[lane][column] == 7)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 207);
					}
					else if(eventGrid[lane][column] == 8)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 208);
					}
					else if(eventGrid[lane][column] == 9)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 209);
					}			
					
					else if(eventGrid[lane][column] == 10)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 210); 
					}				
					else if(eventGrid[lane][column] == 11)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 211);
					}
					
					else if(eventGrid[lane][column] == 12)
					{ 
						triggered[lane][column] = true;
						// Code 12 spawns nothing and only switches RaceGame into reverse mode.
						RaceGame.reverseMode = true;
					}else if(eventGrid[lane][column] == 13)
					{ 
						triggered[lane][column] = true;
						// Codes 13 and 21 swap the same two sounds. Code 13 stops ID_302, then
						// loads and resumes ID_306. Code 21 stops ID_306, reloads ID_302 without
						// resuming it here, and spawns item 226.
						SoundManager.stopSound(EventIds.ID_302);
						SoundManager.load(EventIds.ID_306, 30, "/audio/chatter", 1); 
						SoundManager.resumeSound(EventIds.ID_306);     
					
					}else if(eventGrid[lane][column] == 14)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 221); 
					}else if(eventGrid[lane][column] == 15)
					{ 
						triggered[lane][column] = true;
						// Codes 15, 16 and 17 all spawn trails of item 222 and differ only in the
						// last argument: 5, 10 or 15.
						ItemSpawner.spawnTrail(laneNum, 222, 5); 
					}else if(eventGrid[lane][column] == 16)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawnTrail(laneNum, 222, 10); 
					}else if(eventGrid[lane][column] == 17)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawnTrail(laneNum, 222, 15); 
					}else if(eventGrid[lane][column] == 18)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 223);
						
						
					}
					else if(eventGrid[lane][column] == 19)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 224);
					}
					
					else if(eventGrid[lane][column] == 20)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 225);
					}else if(eventGrid[lane][column] == 21)
					{ 
						triggered[lane][column] = true;
						SoundManager.stopSound(EventIds.ID_306);
						SoundManager.load(EventIds.ID_302, 100, "/audio/cop_siren", -1);       

						ItemSpawner.spawn(laneNum, 226); 
						
					}	
					else if(eventGrid[lane][column] == 22)
					{ 
						triggered[lane][column] = true;
						ItemSpawner.spawn(laneNum, 227); 
						
					}		
					
					column++;
				}
			}
			
			lane++;			
			
		}

	}
}
