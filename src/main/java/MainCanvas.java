import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Single canvas that draws and drives every non-game screen. OneManArmy.screenState selects what
 * paint() draws and how keys act, and several paint cases change that state themselves.
 */
public final class MainCanvas extends Canvas{
	
	/** The midlet reference for the object*/
	OneManArmy midlet;	
	
	/** Image displayed during loading */
	private Image loadingImage;
	
	/** Image displayed behind the menu*/
	private Image menuBackground;
	
	/** Intro Image*/
	private Image introImage;
	

	/**sound midi  local track*/
	private InputStream midiStream;	
	
	/**sound midi player local*/
	private Player player;	
	
	/**image shown with the sound on/off prompt*/
	private Image soundImage;	
	
	private Image menuOverlay;
	private Image volumeOffImage;
	private Image volumeOnImage;
	
	
	/**progress of the loading bar and of the blank waiting screens*/
	private byte loadProgress;	
	
	/**number of pages of the text being paginated*/
	private int pageCount;	
	/**pagination index*/
	private int pageIndex;	
	/**flag to note that name entry is in progress*/
	boolean nameEntryPending;	
	int spare;	
	/**flag to make sure u can continue from a previous game*/
	private boolean hasSavedGame;
	
	
	/**strings for player initials */
	String[] initials = {"A","B","C","D","E","F"};	
	/**array for saving high scores in the instance */
	int[] highScores = new int[6];	
	    
	/**lines of text drawn on the current text screen */
	private String[] messageLines;	
	/**main menu item strings*/
	private String[] mainMenuItems = {"Start Game","Instructions","Sound On","Top Score","Global Scorecard","About Pixelfin","Exit"};
	
	/**pause menu item strings */
	
	private String[] pauseMenuItems = {"Continue","New Game","Main Menu","Exit"};
	
	/**the currently selected item on main menu */
	private int mainMenuSelection;
	/**the currently selected item on pause menu */
	private int pauseMenuSelection;
	
	/**set variable to call the game screen from the mainCanvas canvas*/
	int nextScreen;
	/**volume state in between 0 and 5*/
	private int volumeLevel=5;	
	/**difficulty selection, cycled between 0 and 2*/
	private int difficultyLevel;
	
	private int entryCount;
	private String rawEntries[];
	private String entries[];
	private String responseText;
	private String requestUrl;
	private HttpConnection connection;
	private String playerName;
	private String playerEmail;
	private String playerRank;
	StringBuffer rankNames[];
	private StringBuffer rankScores[];
	private VolumeControl vc;
	private int scrollOffset;
	/**1 when the global scorecard is to be fetched*/
	int fetchPending;
	
	/**
	 * The volume control vc is not set here. loadMenuAssets() must run before the main menu (state
	 * 2) is painted, because that case calls vc.setLevel.
	 */
	public MainCanvas(OneManArmy mid) {		
		midlet = mid;		
		try {
			//we load basic menu operation assets initially
			loadingImage = Image.createImage("/loading.png");			
			introImage = Image.createImage("/intro.png");			
			soundImage=Image.createImage("/sound.png");			
			menuOverlay = Image.createImage("/menu0.png");
			volumeOffImage = Image.createImage("/vol0.png");
			volumeOnImage = Image.createImage("/vol1.png");			
			midiStream =getClass().getResourceAsStream("/intro.mid");			
			player = Manager.createPlayer(midiStream,"audio/midi");			
			player.realize();
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}
	
	/**
	 * to release the menu images and the midi player
	 *
	 */	
	public final void releaseAssets()	{		
		loadingImage = null;		
		introImage = null;
		menuBackground=null;		
		try {
			player.close();
			midiStream.close();
		} catch (Exception e) {
			
		}
		midiStream=null;		
		player=null;		
		soundImage=null;		
		System.gc();		
	}
	
	/**
	 * stops the menu music while the game screen is shown
	 */
	public final void pause() {
		try {
			player.stop();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * releases the game images and reloads the menu music and background
	 */
	private void loadMenuAssets()	{		
		GameScreen gs = midlet.gameScreen;		
		try {			
			gs.releaseImages();			
			System.gc();		
		} catch (Exception e) {			
			System.out.println("Error in image loading"+e);		
		}		
		gs.paused=true;		
		try {
			//reload the menu music, its volume control and the menu background																		
			if (player != null) {
				player.close();
				midiStream.close();
			}
			midiStream =getClass().getResourceAsStream("/intro.mid");			
			player = Manager.createPlayer(midiStream,"audio/midi");						
			player.realize();			
			// The volume control belongs to this player, so it has to be fetched again each time a
			// new player is created.
			vc=(VolumeControl)player.getControl("VolumeControl"); 			
			menuBackground = Image.createImage("/menubg.png");						
		} catch (Exception e) {			
			e.printStackTrace();
		}	
	}
	
	/**
	 * Paint is also the state machine. Transitional states (15 to 19, 9999, 11112) swap assets,
	 * set the next state and return to this canvas, so the next repaint draws the target screen.
	 */
	public final void paint(Graphics g) {	    	    
		g.setFont(midlet.font);		
		g.setColor(0x00000000);		
		// A 320 by 320 area is cleared, which assumes the screen is no larger than that.
		g.fillRect(0,0, 320, 320);//clear wantonly for a new frame		
		switch (OneManArmy.screenState) {		
		
		case 0://loading   screen		
			g.setColor(0x00ffffff);			
			g.fillRect(0,0, midlet.screenWidth , 320);			
			g.drawImage(loadingImage,midlet.screenWidth/2,midlet.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);//Draw loading image			
			g.setColor(0x00ffffff);			
			g.fillRect(midlet.screenWidth /2-60,midlet.screenHeight-20, 120, 10);//loading bar left portion white			
			g.setColor(0x00ff0000);			
			g.fillRect(midlet.screenWidth /2-60,midlet.screenHeight-20, loadProgress, 10);//loading bar right red			
			g.setColor(0x00000000);// loading bar border black			
			g.drawRect(midlet.screenWidth /2-60,midlet.screenHeight-20, 120, 10);						
			// loadProgress is a byte. Steps of 5 reach exactly 120 after 24 frames, matching the
			// 120 pixel bar and staying under the byte maximum of 127.
			loadProgress += 5;// animate			
			if (loadProgress>=120) //end animation
			{				
				loadProgress = 0;				
				// After the loading bar fills, the sound prompt is shown.
				OneManArmy.screenState = 101;			
			}			
			break;
			
			
		case 1://intro screen			
			// Only a failure to start playback is ignored. The screen is drawn whether or not the
			// music plays.
			if (midlet.soundMuted==0)			
				try{					
					player.start();				
				}catch(Exception e)
				{
					
				}
				                
			g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);			
			
			break;
		case 2://Game  Menu			
			if (midlet.soundMuted==0)			
				try{					
					player.start();				
				}catch(Exception e)
				{
					
				}
			
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);			
			// Each row is 20 pixels high starting at y 115. Rows alternate two greys, and the
			// selected row is drawn red instead.
			for (int mm=0;mm<mainMenuItems.length;mm++)//Deal with non active items and active item seperately and their row color		
			{			
				if(mm%2==0)				
					g.setColor(0x00353535);//dark row				
				else				
					g.setColor(0x00282828);//darker row			
				if (mm == mainMenuSelection)	//selected menu item				
				{				
					g.setColor(0x00740000);//draw red bar behind menu items if current item is selected					
					midlet.textPainter.setStyle(1);				
				}			
				g.fillRect(0, 115+mm*20,  midlet.screenWidth , 20);					
				midlet.textPainter.drawText(g,mainMenuItems[mm], 10, 110+mm*20+4, Graphics.LEFT | Graphics.TOP);			
			}			
			System.out.println(volumeLevel);
			// volumeLevel runs 0 to 5, so the level passed is 0 to 100 in steps of 20.
			vc.setLevel(volumeLevel*20); 
			if(midlet.soundMuted==0)			
			{			
				g.drawImage(volumeOffImage,79,155, Graphics.LEFT|Graphics.TOP);//draw the empty volume bar				
				// The clip exposes 5 pixels of the filled bar per volume step, from 0 to 25 pixels
				// at level 5.
				g.setClip(88,156, (5*volumeLevel), 15);
				g.drawImage(volumeOnImage,88,156,  Graphics.LEFT|Graphics.TOP);				
				// The clip is reset so later drawing is not cut to the volume bar.
				g.setClip(0,0,  midlet.screenWidth , midlet.screenHeight);			
			}		
			g.drawImage(menuOverlay,midlet.screenWidth , 0, Graphics.TOP | Graphics.RIGHT);		
			break;
		case 9://menu background before the submission prompt			
			g.drawImage(menuBackground,0,0, Graphics.TOP | Graphics.LEFT);			
			break;
		case 13://ask for score submission
			g.setColor(0x0);			
			g.fillRect(0,0, midlet.screenWidth , midlet.screenHeight);				
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);			
			messageLines = new String[]{"Submit your score","to compete with","gamers from all","around the globe","(This feature","will depend on","carrier networks","and handset","compatibility.)"};			
			drawPagedText(g,messageLines,20,100,9,15,1);			
			g.setColor(0x0);			
			g.fillRect(0,midlet.screenHeight +20-15, midlet.screenWidth , 15);						
			midlet.textPainter.setStyle(1);
			midlet.textPainter.drawText(g,"Yes(*)", 5,midlet.screenHeight-15+3,Graphics.LEFT|Graphics.TOP);	
			midlet.textPainter.drawText(g,"No(#)", midlet.screenWidth -5,midlet.screenHeight-15+3,Graphics.RIGHT|Graphics.TOP);			
			break;
		case 15://back to the menu with a game that can be continued			
			drawLoading(g);			
			loadMenuAssets();			
			// The "Continue" label makes the main menu's first item resume the paused game, as
			// handled in handleSelect().
			mainMenuItems[0] = "Continue";
			hasSavedGame=true;
			pauseMenuSelection=0;
			OneManArmy.screenState = 2;
			nextScreen=0;			
			midlet.display.setCurrent(midlet.mainCanvas);			
			break;
		case 16://Game  over screen			
			drawLoading(g);			
			releaseAssets();			
			loadMenuAssets();			
			mainMenuItems[0] = "Play Again";			
			// After game over the score submission prompt is shown, with "Play Again" as the first
			// menu item.
			OneManArmy.screenState = 13;
			nextScreen=0;		
			midlet.display.setCurrent(midlet.mainCanvas);			
			break;
		case 17:						
			releaseAssets();			
			loadMenuAssets();			
			drawLoading(g);			
			mainMenuItems[0] = "Play Again";			
			nextScreen=0;			
			OneManArmy.screenState = 9;			
			midlet.display.setCurrent(midlet.mainCanvas);			
			break;
		case 18:			
			drawLoading(g);			
			releaseAssets();			
			loadMenuAssets();			
			mainMenuItems[0] = "Continue";			
			nextScreen=0;			
			OneManArmy.screenState = 13;			
			midlet.display.setCurrent(midlet.mainCanvas);			
			break;
		case 19:		
			drawLoading(g);			
			releaseAssets();			
			loadMenuAssets();			
			mainMenuItems[0] = "Play Again";			
			nextScreen=0;			
			OneManArmy.screenState = 13;			
			midlet.display.setCurrent(midlet.mainCanvas);				
			break;
		case 20://Start  Game			
			// With a saved game, the story screen is skipped and control passes straight to the
			// game screen.
			if(!hasSavedGame)			
			{			
				if (midlet.soundMuted==0)				
					try{					
						player.start();					
					}catch(Exception e)
					{
						
					}
				
				g.drawImage(menuBackground,0,0,Graphics.TOP | Graphics.LEFT);						
				messageLines = new String[]{"As the scourge of","terrorism takes over","the world city by city","it is time to unleash","a force to reclaim and","cleanse our cities, a one","man force who knows","no fear or danger,","cause when the going","gets tough, nothing","or no one can stop","the One Man Army."};				
				drawPagedText(g,messageLines,20,90,13,15,1);
				g.drawImage(menuOverlay,midlet.screenWidth , 0, Graphics.TOP | Graphics.RIGHT);
			}			
			else			
			{			
				// nextScreen 2 is the value set whenever control is handed to gameScreen.
				nextScreen=2;
				midlet.display.setCurrent(midlet.gameScreen);			
			}			
			break;
		case 21://Instructions screen			
			if (midlet.soundMuted==0)			
			{			
				try{
					player.start();
				}catch(Exception e)
				{
					
				}
			}		
			g.drawImage(menuBackground,0,0,Graphics.TOP | Graphics.LEFT);			
			midlet.textPainter.setStyle(1);			
			g.setColor(0x00740000);			
			g.fillRect(0, 80,  midlet.screenWidth , 20);			
			midlet.textPainter.drawText(g,mainMenuItems[1], 20, 80,Graphics.LEFT | Graphics.TOP);				
			g.setColor(0x00000000);			
			g.fillRect(0, midlet.screenHeight, midlet.screenWidth , 15);			
			midlet.textPainter.setStyle(1);			
			midlet.textPainter.drawText(g,"Back(#)", midlet.screenWidth,midlet.screenHeight+1, Graphics.RIGHT | Graphics.TOP);				
			messageLines = new String[]{"Use your mobile keypad or","joystick to control the cross","hairs of your gun and press","5/joystick to shoot down the","enemy. You need to kill a","minimum number of enemy","combatants to move to","the next level."};				
			drawPagedText(g,messageLines,20,110,13,17,1);	
			break;
		case 23://  Top Score screen			
			if (midlet.soundMuted==0)			
				try{					
					player.start();				
				}catch(Exception e)
				{
					
				}
			
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);			
			g.setColor(0x00740000);//draw the red title bar 			
			g.fillRect(0, 80,  midlet.screenWidth , 20);			
			midlet.textPainter.setStyle(1);
			midlet.textPainter.drawText(g,mainMenuItems[3], midlet.screenWidth/2, 80,Graphics.HCENTER | Graphics.TOP);					
			g.setColor(0x00999999);			
			g.fillRect(25, 105,190, 150);			
			for(int gg=0;gg<3;gg++)			
			{			
				g.setColor(0x00000000);			
				g.fillRect(35, 115+gg*44,170, 22);			
			}			
			for(int gg=0;gg<3;gg++)			
			{			
				g.setColor(0x005b5b5b);			
				g.fillRect(35, 115+gg*44+22,170, 22);			
			}			
			int rowY=141;			
			midlet.textPainter.setStyle(1);			
			midlet.textPainter.drawText(g,"Rank", 40, 115,Graphics.LEFT | Graphics.TOP);				
			midlet.textPainter.drawText(g,"Score", 90, 115,Graphics.LEFT | Graphics.TOP);
			// Only the five best scores are drawn. Slot 5 holds the one the last game left out.
			for (int i=0;i<highScores.length-1;i++)			
			{		
				midlet.textPainter.drawText(g,""+(i+1),50, rowY-3,Graphics.LEFT | Graphics.TOP);					
				midlet.textPainter.drawText(g,""+highScores[i],90, rowY-3,Graphics.LEFT | Graphics.TOP);					
				rowY+=22;					
			}							
			g.setColor(0x00000000);			
			g.fillRect(0, midlet.screenHeight, midlet.screenWidth , 15);			
			midlet.textPainter.setStyle(1);			
			midlet.textPainter.drawText(g,"Back(#)", midlet.screenWidth,midlet.screenHeight+1, Graphics.RIGHT | Graphics.TOP);			
			break;
		case 24://Global scorecard notice			
			if (midlet.soundMuted==0)			
				try{					
					player.start();				
				}catch(Exception e)
				{
					
				}
			
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);			
			g.setColor(0x00740000);				
			/* fills up the area behind the title*/
			g.fillRect(0, 80,  midlet.screenWidth , 20);			
			midlet.textPainter.setStyle(1);			
			midlet.textPainter.drawText(g,mainMenuItems[4], midlet.screenWidth /2, 80,Graphics.HCENTER | Graphics.TOP);			
			messageLines = new String[]{"Retrieval of Global Scorecard","will depend on carrier networks","and handset compatibility"};				
			drawPagedText(g,messageLines,20,130,10,17,1);			
			g.setColor(0x00000000);			
			g.fillRect(0, midlet.screenHeight, midlet.screenWidth , 15);			
			midlet.textPainter.setStyle(1);			
			midlet.textPainter.drawText(g,"Continue(*)", 5,midlet.screenHeight+1, Graphics.LEFT | Graphics.TOP);				
			midlet.textPainter.drawText(g,"Back(#)", midlet.screenWidth -5,midlet.screenHeight+1, Graphics.RIGHT | Graphics.TOP);				
			break;
		case 25://About screen			
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);			
			g.setColor(0x00740000);				
			/* fills up the area behind the title*/
			g.fillRect(0, 80,  midlet.screenWidth , 20);			
			midlet.textPainter.setStyle(1);			
			midlet.textPainter.drawText(g,mainMenuItems[5], 20, 80,Graphics.LEFT | Graphics.TOP);				
			messageLines = new String[]{"Did you know that Fugu is a","fatal delicacy? Now","experience the same heart","pounding but yet deliciously","prepared menu of games @","www.pixelfin.example.","What are you waiting for?","Get Hooked!"};				
			drawPagedText(g,messageLines,20,120,9,17,1);			
			g.setColor(0x00000000);			
			g.fillRect(0, midlet.screenHeight, midlet.screenWidth , 15);			
			midlet.textPainter.setStyle(1);
			midlet.textPainter.drawText(g,"Back(#)", midlet.screenWidth,midlet.screenHeight+1, Graphics.RIGHT | Graphics.TOP);				
			break;
		case 26://Exit Screen			
			if (midlet.soundMuted==0)			
				try{					
					player.stop();				
				}catch(Exception e)
				{
					
				}
			
			midlet.destroyApp(false);			
			midlet.notifyDestroyed();			
			break;	
			
		case 100://pause menu
			if (midlet.soundMuted==0)			
				try{					
					player.start();				
				}catch(Exception e)
				{
					
				}
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);			
			for(int px=0;px<pauseMenuItems.length;px++)				
			{					
				if(px != pauseMenuSelection)									
					midlet.textPainter.setStyle(1);
				else									
					midlet.textPainter.setStyle(0);
				midlet.textPainter.drawText(g,pauseMenuItems[px],17, 130+px*20+4,Graphics.LEFT | Graphics.TOP);
			}			
			break;
		case 101://draw the initial sound selection prompt dialog			
			g.setColor(0x00ffffff);			
			g.fillRect(0,0, midlet.screenWidth , 320);			
			g.drawImage(soundImage, midlet.screenWidth /2,midlet.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);			
			g.setColor(0x00000000);			
			g.fillRect(0,midlet.screenHeight, midlet.screenWidth , 20);			
			midlet.textPainter.setStyle(1);			
			midlet.textPainter.drawText(g,"Yes(*)", 5,midlet.screenHeight,Graphics.LEFT | Graphics.TOP);							
			midlet.textPainter.drawText(g,"No(#)", midlet.screenWidth -5,midlet.screenHeight,Graphics.RIGHT | Graphics.TOP);			
			break;
		case 255://draw the top rank screen			
			if (midlet.soundMuted==0)			
				try{					
					player.start();				
				}catch(Exception e)
				{
					
				}
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);			
			g.setColor(0x00740000);//draw the red title bar			
			g.fillRect(0, 80,  midlet.screenWidth , 20);			
			midlet.textPainter.setStyle(1);			
			midlet.textPainter.drawText(g,mainMenuItems[4], midlet.screenWidth/2, 80,Graphics.HCENTER | Graphics.TOP);			
			g.setColor(0x00999999);			
			g.fillRect(25, 105,190, 150);			
			for(int gg=0;gg<2;gg++)			
			{			
				g.setColor(0x00000000);			
				g.fillRect(35, 110+gg*44+44,170, 22);			
			}			
			for(int gg=0;gg<3;gg++)			
			{			
				g.setColor(0x005b5b5b);			
				g.fillRect(35, 110+gg*44+22,170, 22);			
			}			
			// Rows start 12 pixels below the grey panel's top, and each entry is drawn 8 pixels
			// lower than tableY.
			int tableY=110+12;			
			int nameEnd,nameIndex;			
			midlet.textPainter.setStyle(1);			
			// When the server sent a rank line, it is shown first and names are read from index 1
			// to 5. Otherwise names come from 0 to 4.
			if (playerRank!=null)			
			{			
		    
				midlet.textPainter.drawText(g,playerRank+"", 40, 110,Graphics.LEFT | Graphics.TOP);					
				nameIndex=1;					
				nameEnd=6;					
			}			
			else			
			{			
				nameEnd=5;					
				nameIndex=0;			
			}				
			//names start after the rank line, scores always start at index 1
			for (int scoreIndex=1;nameIndex<nameEnd;nameIndex++,scoreIndex++)			
			{						
				midlet.textPainter.drawText(g,rankNames[scrollOffset+nameIndex].toString(),40, tableY+8,Graphics.LEFT | Graphics.TOP);	
				midlet.textPainter.drawText(g,rankScores[scoreIndex+scrollOffset].toString(), 200, tableY+8,Graphics.RIGHT | Graphics.TOP);						
				tableY+=22;
			}				
			// The arrow glyphs are drawn only when scrolling further in that direction is
			// possible.
			if (scrollOffset>0)			
				midlet.textPainter.drawText(g,"{", 130, midlet.screenHeight-12,Graphics.HCENTER | Graphics.BOTTOM);
			
			if (scrollOffset<5)			
				midlet.textPainter.drawText(g,"}", 130, midlet.screenHeight-12,Graphics.HCENTER | Graphics.TOP);
					
			//draw bottom black bar		
			
			g.setColor(0x00000000);			
			g.fillRect(0, midlet.screenHeight-15,  midlet.screenWidth , 15);			
			midlet.textPainter.setStyle(1);			
			midlet.textPainter.drawText(g,"Back(#)", midlet.screenWidth -5,midlet.screenHeight+1, Graphics.RIGHT | Graphics.TOP);				
			break;
		case 910://menu background only			
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);			
			break;
		case 999:			
			drawLoading(g);//draw the initial loading dialog during the startup screen			
			break;
		case 7778://start loading the first level			
			if (midlet.soundMuted==0)			
				try{					
					player.stop();				
				}catch(Exception e)
				{
					
				}
			
			// The game counter rises once per fresh start from the story screen. A state change
			// inside setCurrent is not needed, because the game screen takes over.
			midlet.gameStats.gamesStarted++;			
			g.setColor(0x00ffffff);						
			g.drawString("LOADING...", midlet.screenWidth /2, (midlet.screenHeight /2)-15,Graphics.HCENTER | Graphics.TOP);			
			midlet.gameScreen.level=1;			
			midlet.gameScreen.totalScore=0;			
			// The game screen starts at level 1 with a zero total score.
			midlet.gameScreen.state = 20;			
			nextScreen = 2;			
			midlet.display.setCurrent(midlet.gameScreen);			
			break;
		case 8888://white waiting screen before the intro			
			g.setColor(0x00ffffff);			
			g.fillRect(0,0, midlet.screenWidth , midlet.screenHeight);			
			g.drawImage(menuOverlay, midlet.screenWidth /2,midlet.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);			
			loadProgress += 5;			
			if (loadProgress>=120){				
				loadProgress = 0;				
				OneManArmy.screenState = 1;			
			}			
			break;
		case 9999:			
			drawLoading(g);			
			releaseAssets();			
			loadMenuAssets();			
			mainMenuItems[0] = "Play Again";			
			nextScreen=0;			
			OneManArmy.screenState = 910;			
			midlet.display.setCurrent(midlet.mainCanvas);				
			break;
		case 11112://leave the intro for the main menu			
			if (midlet.soundMuted==0)			
				try{					
					player.stop();				
				}catch(Exception e)
				{
					
				}
			// The progress counter is reset so the next timed screen starts its count from zero.
			loadProgress = 0;			
			releaseAssets();			
			loadMenuAssets();			
			OneManArmy.screenState = 2;			
			break;
		case 88888://white waiting screen before the story			
			g.setColor(0x00ffffff);			
			g.fillRect(0,0, midlet.screenWidth , midlet.screenHeight);			
			g.drawImage(menuOverlay, midlet.screenWidth /2,midlet.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);			
			loadProgress += 5;			
			if (loadProgress>=120){				
				loadProgress = 0;				
				OneManArmy.screenState = 20;			
			}			
			break;
		default:
			break;
		}
		
		
		/* draw a black rect over the area below the screen*/		
		g.setColor(0,0,0);		
		// The band below 320 pixels is blacked out on every frame.
		g.fillRect(0,320,240,50);	
		
	}//</end of method paint()>//
	
	/**
	 * 
	 * 
	 * method to repaint MainCanvas canvas by a thread
	 */
	
	public final void repaintScreen() {		
		repaint(0,0,320,320);	
	}
	
	
	/**
	 * method  to handle key event
	 *
	 */
	
	public final void keyPressed(int keyCode)	{		
		// Arrow and fire keys are mapped to game actions. Other keys are matched by their raw code
		// in the default branch.
				
		switch (getGameAction(keyCode))		{		
		case UP://Up key pressed			
			if (OneManArmy.screenState == 2)			
			{			
				// Selection wraps: Up from item 0 goes to the last item (6).
				mainMenuSelection = (mainMenuSelection <= 0) ? mainMenuSelection + (mainMenuItems.length - 1):mainMenuSelection - 1;//change the main menu selection on Up key if it is in main menu	
				return;			
			}			
			else if (OneManArmy.screenState == 100)			
			{			
				pauseMenuSelection = (pauseMenuSelection <= 0) ? pauseMenuSelection + (pauseMenuItems.length - 1):pauseMenuSelection - 1;//change the menu selection on Up key if it is in pause menu	
				return;			
			}			
		else if (OneManArmy.screenState ==  255)			
			{			
				// The score list scrolls between offsets 0 and 5, matching the range the 255
				// screen can index.
				if(scrollOffset>0)			
				{			
					scrollOffset--;		
			
					return;			
				}			
				
				else			
				break;				
			}							
			else if (OneManArmy.screenState ==  99999)			
			{			
			}			
			else if (OneManArmy.screenState == 7777)			
			{			
				// Difficulty cycles through 0, 1 and 2.
				if(difficultyLevel>0)			
				difficultyLevel--;			
				else			
				difficultyLevel=2;			
				return;			
			}			
			else if (OneManArmy.screenState==210||OneManArmy.screenState==21||OneManArmy.screenState==212||OneManArmy.screenState==213||OneManArmy.screenState==214)			
			{			
				// pageIndex may go out of range here. drawPagedText() clamps it on the next paint.
				pageIndex--;			
				return;			
			}					
			break;
			
		case LEFT:	//left key pressed			
			/* deal with sound adjustment*/			
			if (mainMenuSelection ==2)			
			{			
				if(volumeLevel>0)			
				volumeLevel--;			
				return;			
			}			
			break;
			
		case RIGHT://right key pressed			
			if (mainMenuSelection ==2)			
			{			
				/*adjust  volume*/			
				if(volumeLevel<5)			
				volumeLevel++;			
				return;			
			}			
			break;
			
		case DOWN://down key pressed			
			if (OneManArmy.screenState ==  2)			
			{			
				/* change menu selection*/			
				mainMenuSelection = (mainMenuSelection >= mainMenuItems.length - 1)?0:mainMenuSelection + 1;			
				return;			
			}			
			else if (OneManArmy.screenState ==  100)			
			{			
				pauseMenuSelection = (pauseMenuSelection >= pauseMenuItems.length - 1)?0:pauseMenuSelection + 1;			
				return;			
			}			
			else if (OneManArmy.screenState == 255)			
			{			
				if(scrollOffset<5)			
				{		
			
					scrollOffset++;			
					return;			
				}			
			
				else			
				break;				
			}				
			else if (OneManArmy.screenState ==  99999)			
			{			
			}			
			else if (OneManArmy.screenState == 7777)			
			{			
				if(difficultyLevel<2)			
				difficultyLevel++;			
				else			
				difficultyLevel=0;			
				return;			
			}		
			else if (OneManArmy.screenState==210||OneManArmy.screenState==21||OneManArmy.screenState==212||OneManArmy.screenState==213||OneManArmy.screenState==214)			
			{			
				pageIndex++;			
				return;			
			}						
			break;
			
		case FIRE://fire/select button pressed			
			// Fire does nothing on states 7, 10, 11 and 13. On state 9 it opens the submission
			// prompt.
			if (OneManArmy.screenState!=10&&OneManArmy.screenState!=7&&OneManArmy.screenState!=13&&OneManArmy.screenState!=11&&OneManArmy.screenState!=9)			
			{			
				handleSelect();							
			}			
			else if (OneManArmy.screenState==9)			
			{			
				OneManArmy.screenState = 13;				
				midlet.display.setCurrent(midlet.mainCanvas);				
			}			
			break;
			
		default:			
			// These codes, including '*', act as the left or select key. On states 11 and 13
			// they open the name entry displays.
			if(keyCode==-21||keyCode==KEY_STAR||keyCode==21||keyCode==-6	)			
			{			
				if(OneManArmy.screenState ==11)							
				{			
					nameEntryPending=true;				
					midlet.display.setCurrent(midlet.submitForm);				
				}			
				else if(OneManArmy.screenState ==13){				
					nameEntryPending=true;				
					midlet.display.setCurrent(midlet.submitForm);				
				}
				if (OneManArmy.screenState!=10&&OneManArmy.screenState!=7&&OneManArmy.screenState!=13&&OneManArmy.screenState!=11)			
				{			
					handleSelect();				
				}					
				
			}			
			else if(keyCode==-22||keyCode==KEY_POUND||keyCode==22||keyCode==-7	)			
			{			
				if (OneManArmy.screenState == 24 || OneManArmy.screenState == 21 || OneManArmy.screenState == 23 ||OneManArmy.screenState==25||OneManArmy.screenState==255)							
				{			
					OneManArmy.screenState = 2;			
					return;			
				}			
				else if(OneManArmy.screenState == 101){			
					// Declining sound at the first prompt mutes the game before the intro starts.
					mainMenuItems[2]="Sound Off";			
					midlet.soundMuted=1;			
					OneManArmy.screenState = 1;			
					return;				
				}				
				else if (OneManArmy.screenState ==  13)	{						
					nameEntryPending=false;				
					// Slot 5 always takes the last score. It is submitted only if it reaches at
					// least one of the five stored scores.
					highScores[5] = midlet.gameScreen.totalScore;				
					if ((midlet.gameScreen.totalScore >= highScores[0] || midlet.gameScreen.totalScore >= highScores[1] 					
							|| midlet.gameScreen.totalScore >= highScores[2] ||midlet.gameScreen.totalScore>= highScores[3]					
							|| midlet.gameScreen.totalScore >= highScores[4]))				
					{						
						
						midlet.mainCanvas.highScores[5]=	midlet.gameScreen.totalScore;										
						midlet.mainCanvas.initials[5]=midlet.submitForm.initials;						
						// The last score takes its place among the five best, high to low.
						for (int s = 5; s > 0 && highScores[s] > highScores[s - 1]; s--) {
							int score = highScores[s];
							highScores[s] = highScores[s - 1];
							highScores[s - 1] = score;
							String name = initials[s];
							initials[s] = initials[s - 1];
							initials[s - 1] = name;
						}
						midlet.submitForm.submitScore();				
					}				
					
					OneManArmy.screenState = 2;
					midlet.display.setCurrent(midlet.mainCanvas);							
				}			
						
			}			
		break;		
		}	//</end of the select switch() 	>//	
	}//</end of method keyPressed()>
	
	
	
	/**
	 * After any select, the paging and scroll positions go back to the start.
	 */
	private void handleSelect()	{	/*handles the select action from the "5" key, the fire key or the left soft key*/		
		if (OneManArmy.screenState == 23 || OneManArmy.screenState == 21 
		|| OneManArmy.screenState == 25 ||OneManArmy.screenState==211||OneManArmy.screenState ==212||OneManArmy.screenState==213 || OneManArmy.screenState==214||OneManArmy.screenState==255) 		{			
		OneManArmy.screenState = 2;		
		}		
		else if(OneManArmy.screenState==101)		{			
			OneManArmy.screenState = 1;		
		}		
		else if(OneManArmy.screenState ==1)		{			
			
			OneManArmy.screenState = 11112;		
		}		
	
		else if(OneManArmy.screenState==20)		{			
			OneManArmy.screenState = 7778;		
			
		}		
		else if(OneManArmy.screenState == 2)		{			
			// Item 0 is handled by its current label, item 2 toggles the sound, and the others map
			// to screen states.
			if (mainMenuSelection > 0) {		
		/* decide what to do when a menu item is selected*/	
				if(mainMenuSelection==2) {					
					/* on and off the sound*/					
					if(mainMenuItems[2].equals("Sound On")){						
						mainMenuItems[2]="Sound Off";						
						try{							
					/* stop the player*/							
							player.stop();						
						}catch(Exception e){							
							
						}					
						midlet.soundMuted=1;						
						
					} 
					
					else if (mainMenuItems[2].equals("Sound Off")) 
					{						
						mainMenuItems[2]="Sound On";						
						try{							
					/* start the player*/							
							player.start();						
						}catch(Exception e){							
							
						}					
						midlet.soundMuted=0;						
						
					}				
				}				
				else {					
					
					// The selection plus 20 gives the screen state: 1 is 21 (instructions), 3 is
					// 23 (top score), 4 is 24 (global notice), 5 is 25 (about) and 6 is 26 (exit).
					OneManArmy.screenState = mainMenuSelection + 20;				
				}						
			}			
			else {			
				// Only one of these label checks can match, because the label is a single string.
				if (mainMenuItems[0].equals("Play Again")) {					
					hasSavedGame=false;					
					OneManArmy.screenState = 20;				
					midlet.display.setCurrent(midlet.mainCanvas);				
					
				}				
				if (mainMenuItems[0].equals("Start Game")) {					
					
					OneManArmy.screenState = 20;				
					midlet.display.setCurrent(midlet.mainCanvas);				
					
				}				
				if (mainMenuItems[0].equals("Continue")) {					
					if (midlet.soundMuted==0){					
						
						try{						
							player.stop();					
						}catch(Exception e){						
							
						}				
					}									
					// The game's menu flag is cleared before it resumes, so it runs instead of
					// showing its own menu.
					midlet.gameScreen.menuOpen=false;				
					midlet.gameScreen.resume();
					nextScreen=2;				
					midlet.display.setCurrent(midlet.gameScreen);				
					
				}			
			}		
		}		
		
		else if(OneManArmy.screenState ==  24)		{			
			/*pull the user score information on top*/					
			
			rankScores=new StringBuffer[11];					
			for ( int x=0;x<rankScores.length;x++)						
			{											
				rankScores[x]=new StringBuffer();												
			}					
			// the repaint thread fetches the table, so the key thread does not wait on the network
			fetchPending = 1;				
			
		}			
		
		else if(OneManArmy.screenState == 240)		{			
			fetchGlobalScore();		
		}			
		else if(OneManArmy.screenState==100)		{			
			
			switch(pauseMenuSelection)			{			
				case 0:				
					if (midlet.soundMuted==0){					
						try{						
							player.stop();					
						}catch(Exception e){						
							
						}					
					}					
					nextScreen=2;					
					midlet.display.setCurrent(midlet.gameScreen);				
					
					break;
				case 1:				
					hasSavedGame=false;					
					OneManArmy.screenState = 20;					
					midlet.display.setCurrent(midlet.mainCanvas);				
					break;
				case 2:				
					
					OneManArmy.screenState = 2;					
					midlet.display.setCurrent(midlet.mainCanvas);				
					break;
				case 3:				
					OneManArmy.screenState = 26;				
					break;
				default:				
					break;
			}//</end pausemenu switch			
		}			
		
		else if(OneManArmy.screenState==910)		{			
			
			OneManArmy.screenState = 13;			
			midlet.display.setCurrent(midlet.mainCanvas);		
		}			
		// Each select restarts paging at page 1 and the score list at the top.
		pageIndex=0;		
		scrollOffset=0;
	}/*end of OK button CASE*/		
	
	private void drawLoading(Graphics g) {		
		g.setColor(0x00000000);		
		g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);	
		g.setColor(0x00ffffff);		
		g.drawString("LOADING...", midlet.screenWidth/2, (midlet.screenHeight/2)-15, Graphics.HCENTER | Graphics.TOP);			
	}	
	
	/**
	 * method to implement pagination in instructions and about  screens
	 * 
	 * @param g the Graphics context
	 * @param text the complete text to parse line by line
	 * @param cx the requested x position (the text is always drawn at x 20)
	 * @param cy the y position to draw the text on
	 * @param optimumLines how many lines of text rendered in each page
	 * @param space the spacing between lines
	 * @param text2 not used
	 */
	
	private void drawPagedText(Graphics g, String text[], int cx, int cy,int optimumLines,int space,int text2) {		
		// Ceiling division gives the page count. 12 lines at 13 per page is 1 page, and 14 lines
		// would be 2.
		if (text.length % optimumLines == 0)			
			pageCount = text.length / optimumLines;		
		else			
			pageCount = text.length / optimumLines + 1;		
		// The page index is clamped to 1 to pageCount, so the key handlers can step it freely.
		if (pageIndex < 1) {			
			pageIndex = 1;		
		}		
		if (pageIndex > pageCount) {			
			pageIndex = pageCount;		
		}		
		midlet.textPainter.setStyle(1);		
		
		// Page p covers indices (p-1)*n up to p*n-1. At 13 lines per page, page 2 covers 13 to 25.
		for (int i = (pageIndex * optimumLines) - optimumLines; i < (pageIndex * optimumLines); i++) {
			midlet.textPainter.drawText(g,text[i], 20, cy + ((i - (pageIndex * optimumLines) + optimumLines) * space),Graphics.LEFT | Graphics.TOP);				
			// Setting i to 100 ends the loop after the last line, so a short final page stops
			// there. With 8 lines it stops after index 7. It also assumes fewer than 100 lines per
			// page.
			if (i == text.length - 1)	{					
				i = 100;				
			}		
		}		
		// Page 1 shows only the down arrow and the last page only the up arrow. Middle pages show
		// both, and a single page shows none.
		if (pageIndex == 1 && pageCount != 1) {			
			midlet.textPainter.drawText(g,"}", 90, midlet.screenHeight-12,Graphics.HCENTER | Graphics.TOP);		
		} else if (pageIndex == pageCount && pageCount != 1) {			
			midlet.textPainter.drawText(g,"{", 90, midlet.screenHeight-12,Graphics.HCENTER | Graphics.BOTTOM);		
		} else if (pageCount > 1) {			
			midlet.textPainter.drawText(g,"}", 90, midlet.screenHeight-12,Graphics.HCENTER | Graphics.TOP);			
			midlet.textPainter.drawText(g,"{", 90, midlet.screenHeight-12,Graphics.HCENTER | Graphics.BOTTOM);		
		}	
	}	
	
	/**
	 * percent-encodes a value for use as a url query parameter
	 */
	static String encodeParam(String value) {
		byte[] bytes;
		try {
			// UTF-8 bytes are encoded. The platform default encoding is used if UTF-8 is not
			// supported.
			bytes = value.getBytes("UTF-8");
		} catch (Exception e) {
			bytes = value.getBytes();
		}
		StringBuffer out = new StringBuffer();
		for (int n = 0; n < bytes.length; n++) {
			// Java bytes are signed, so masking gives 0 to 255. For example, byte -61 becomes 195.
			int c = bytes[n] & 0xff;
			// Unreserved characters (letters, digits, '-', '_', '.' and '~') are kept as they are.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '~') {
				out.append((char) c);
			} else {
				// The value is written as two hex digits, high half first. For example, 195
				// becomes "%C3" and a space (32) becomes "%20".
				out.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
			}
		}
		return out.toString();
	}
	
	/**
	 * Method  to handle the global score search
	 *
	 */
	
	private void fetchGlobalScore() {		
		try{			
			try{			
				
				// An empty or null field is sent as an empty parameter.
				if(	midlet.submitForm.entryFields[0]!=null	&&	midlet.submitForm.entryFields[0]!=""	)				
				playerName=midlet.submitForm.entryFields[0];			
				else				
				playerName=	"";			
				
				if(	midlet.submitForm.entryFields[1]!=null	&&	midlet.submitForm.entryFields[1]!=""	)				
				playerEmail=	midlet.submitForm.entryFields[1];			
				else				
				playerEmail=	"";			
				
				responseText="";			
				requestUrl="http://www.pixelfin.example/backend/globalhighscore1.asp?game=OneManArmy&name="+encodeParam(playerName)+"&email="+encodeParam(playerEmail);			
				connection = (HttpConnection) Connector.open(requestUrl);	
				InputStream inputStream = connection.openInputStream();			
				
				int chunk;			
				// The body is read byte by byte, and each byte is taken as one character.
				while( (chunk = inputStream.read()) != -1 )				
				{								
					responseText=	responseText	+	(char)chunk;					
				}			
				inputStream.close();
				
				System.out.println(responseText);			
				
				// parseEntries() takes its data from responseText, so it must run after the body
				// has been read.
				parseEntries();			
				
			}catch(Exception e){				
				
				// On any failure the main menu is shown again.
				OneManArmy.screenState = 2;				
				
				e.printStackTrace();			
			}				
			
		}finally {				
			// The finally block releases the connection even when the request fails.
			try {						
				
				connection.close();					
				
				connection = null;					
				
				System.gc();				
			} catch (Exception e) {			
				e.printStackTrace();				
			}				
			
		}	
		
	}	
	
	StringBuffer[] loadScoreTable() 	{		
		StringBuffer[] rankNamesTemp = null;		
		HttpConnection connection = null;		
		try {			
			
			
			// There is room for 100 chunks separated by "~~", and all of them start out as empty
			// buffers.
			rankNamesTemp=new StringBuffer[100];			
			
			if(	midlet.submitForm.entryFields[0]!=null	&&	midlet.submitForm.entryFields[0]!=""	)			
			playerName=midlet.submitForm.entryFields[0];		
			else			
			playerName=	"";		
			
			if(	midlet.submitForm.entryFields[1]!=null	&&	midlet.submitForm.entryFields[1]!=""	)			
			playerEmail=	midlet.submitForm.entryFields[1];		
			else			
			playerEmail=	"";		
			
			for ( int x=0;x<rankNamesTemp.length;x++){			
				rankNamesTemp[x]=new StringBuffer();					
			}		
			
			StringBuffer buf=new StringBuffer();		
			connection = (HttpConnection) Connector.open("http://www.pixelfin.example/backend/globalhighscore1.asp?game=OneManArmy&name="+encodeParam(playerName)+"&email="+encodeParam(playerEmail));		
			InputStream inputStream = connection.openInputStream();		
			int chunk;		
			
			while( (chunk = inputStream.read()) != -1 ){			
				buf.append( (char)chunk );		
			}		
			inputStream.close();
			
			System.out.println(buf);		
			
			int chunkIndex=0;		
			int scoreIndex=0;		
			boolean firstChunk=true;		
			boolean inScore=false;		
			playerRank=null;		
			
			for( int a=0;a<buf.length();a++ ){		
				// A "~~" pair ends the current chunk. The second '~' is skipped, and the next
				// chunk starts with score capture off.
				if ( buf.charAt(a)=='~'&&buf.charAt(a+1)=='~' ) {			
					// Only the first chunk is checked for the rank text. Its first 12 characters
					// (all of a shorter chunk) are trimmed and compared.
					if (firstChunk)			{				
						firstChunk= !firstChunk;							
						String temp = rankNamesTemp[chunkIndex].toString().substring(0,Math.min(12,rankNamesTemp[chunkIndex].length())).trim();					
						System.out.println("temp="+temp);												
						if (temp.endsWith("your rank is")){					
							playerRank = rankNamesTemp[chunkIndex].toString().toUpperCase();										
							System.out.println("rank="+playerRank);												
						}						
					}			
					a++;			
					chunkIndex++;			
					inScore=false;		
				}		
				else{		
					if (rankNamesTemp[chunkIndex]==null){				
						rankNamesTemp[chunkIndex] = new StringBuffer(buf.charAt(a));					
					}				
					else {				
						/* characters after a '-' go to the score, the rest to the name */					
						if(	inScore==true&&scoreIndex<11	)					
						{					
							rankScores[scoreIndex].append(buf.charAt(a));						
						}					
						else					
						if (buf.charAt(a)	==	'-')					
						{					
							inScore=true;							
							scoreIndex++;						
						}					
						else					
						rankNamesTemp[chunkIndex].append(buf.charAt(a));					
					}			
				}		
			}		
			
			// The top rank screen is shown once the table is loaded. A failed fetch stays on the
			// notice.
			OneManArmy.screenState = 255;			
			return rankNamesTemp;	
		} catch (Exception e) {		
			e.printStackTrace();	
		} finally 	{		
			try 		{			
				
				connection.close();			
				System.gc();			
				
			} catch (Exception e) {			
				e.printStackTrace();		
			}	
		}	
		
		return rankNamesTemp;	
	}	
	
	private void parseEntries()	{		
		
		try		{			
			// The entry count is the text after the first '{' up to the end, so that part has to
			// be an integer alone. Otherwise nothing is parsed.
			entryCount	=	Integer.parseInt(	responseText.substring(	responseText.indexOf('{')	+1,	responseText.length()	)	);			
			rawEntries	=	new	String[entryCount];			
			entries	=	new	String[entryCount];			
			int	entryCounter	=	0;						
			// Each piece before a "~~" becomes one entry, and the text up to and including that
			// separator is cut away.
			while(	responseText.indexOf("~~")	!=	(-1)	)				
			{								
				rawEntries[entryCounter]	=	responseText.substring( 0,	responseText.indexOf("~~")	);					
				entries[entryCounter]	=	repairText(rawEntries[entryCounter]);					
				responseText	=	responseText.substring(	responseText.indexOf("~~")	+2	);					
				// The counter stops at entryCount-1, so later pieces overwrite the last slot.
				// Reaching the last slot switches to the score screen.
				if(	entryCounter	<	(entryCount-1)	)					
				{											
					entryCounter++;												
					if(	entryCounter==(entryCount-1)	)						
					{												
						OneManArmy.screenState	=	255;						
						midlet.display.setCurrent(midlet.mainCanvas);												
					}					
				}				
			}					
		}		
		catch(Exception ex){		
			ex.printStackTrace();	
		}	
	}	
	
	/**
	 * replaces literal \\uXXXX sequences in the text with their characters
	 */
	private String repairText(String aText)	{		
		StringBuffer result	=	new	StringBuffer();		
		int	begIndex	=	-2;		
		int	endIndex	=	aText.indexOf("\\u",begIndex);		
		while( begIndex!=endIndex	)		{												
			if(	endIndex	==	(-1)	)			
			{											
				result.append(	aText	);				
				break;					
			}			
			if( begIndex	<	0)			{				
				begIndex = 0;			
			}				
			if(	endIndex==0	)			
			{												
				endIndex	=	aText.indexOf("\\u",begIndex+2);				
			}				
			if( endIndex==(-1)	)				
				endIndex = 0;			
			String piece=	aText.substring(begIndex,	endIndex);				
			if(	piece.indexOf("\\u")	>=	0)			
			{			
				String	hexDigits	=	piece.substring(	2,	6	);					
				String	afterHex	=	piece.substring(	6,	piece.length());					
				char	ch	=	(char)Integer.parseInt(hexDigits,16);					
				result.append(	ch	);					
				result.append(	afterHex	);					
			}			
			else				
				result.append(	piece	);				
			begIndex	=	endIndex;				
			endIndex	=	aText.indexOf("\\u",begIndex+2);				
			if(	endIndex	==	-1	)				
				endIndex	=	aText.length();									
		}		
		return (result.toString());	
	}
}//</end of MainCanvas class>
