/*
 * Draws and drives the menu-side screens of a horse-racing game on one Canvas, switching on the
 * shared static HorseRacing_SE1.state: loading bar, intro, main menu, mode select, pause menu,
 * text pages, top-score table and exit. paint renders the current state and, for states 15 to 19,
 * also performs the transition itself: it stops the race, relabels the first main-menu item and
 * hands the display to menuCanvas. keyPressed moves selections or pages text and passes select
 * presses to handleSelect, which changes state, sets the starting money on raceCanvas and switches
 * displays. tick advances a frame counter and requests the repaint that carries these changes onto
 * the screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends Canvas
{
	HorseRacing_SE1 game;
	int frameCounter;

	Image loadingImage;
	Image introImage;
	Image menuImage;
	Image buttonsImage;
	Image footerImage;
	Image titleImage;
	int mainSelection = 0;

	/**
	 * Six slots: the top-score table shows the first five, and slot 5 takes the current money when
	 * the pound key is pressed in state 13, or the last value parsed by loadScores.
	 */
	String[] scoreNames = { "A","B","C","D","E","F" };
	int[] scoreValues = { 0, 0, 0, 0, 0, 0 };

	String[] modeItems = { "Multiplayer", "Singleplayer" };
	String[] textLines;
	int savedMoney;
	int modeSelection = 0;
	/**
	 * Set to 2 whenever the display is handed to raceCanvas and back to 0 on the menu transitions;
	 * the top-score table in state 23 is drawn only while it is 0.
	 */
	int menuMode = 0;
	/**
	 * Page shown by drawPagedText, which clamps it to 1..pageCount on every draw; handleSelect
	 * resets it to 0 after each selection.
	 */
	int pageIndex=0;
	int pauseSelection = 0;
	/**
	 * Progress of the loading bar in pixels out of 100; reused as a plain counter in the intro
	 * state.
	 */
	byte progressValue=0;
	boolean submitToScorecard = false;
	/**
	 * 0 for single player and 1 for multiplayer; read when select is pressed in state 20 to decide
	 * which screen starts play.
	 */
	int startMode = 0;
	int pageCount;
	/**
	 * Once set, entering state 20 sends the player straight back to raceCanvas instead of showing
	 * the intro text.
	 */
	boolean continueEnabled = false;
	boolean inputLocked;

	String[] mainMenuItems = {
		"Start Game", "Instructions", "Sound On",
		"Top Score", "Global Scorecard", "About Pufferlabs", "Exit"
	};

	String[] pauseMenuItems = { "Continue", "New Game", "Main Menu", "Exit" };

	public GameCanvas( HorseRacing_SE1 game )
	{
		this.game = game;

		// Images load in order, so if one throws, the images after it stay null and the exception
		// is only printed.
		try
		{
			introImage=Image.createImage("/intro.png");
			menuImage = Image.createImage("/menu.png");
			loadingImage = Image.createImage("/loading.png");
			buttonsImage=Image.createImage("/btns2.png");
			Image.createImage("/au.png");
			Image.createImage("/ad.png");
			footerImage =Image.createImage("/p.png");
			titleImage = Image.createImage("/title.png");
			Image.createImage("/bet.png");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void stopRace()
	{

		game.raceCanvas.stopRace();
	}

	/**
	 * Every state draws over a fixed 320x320 black fill, and the area below game.height is blacked
	 * out again at the end.
	 */
	public final void paint( Graphics g )
	{
		// Clear the screen to black
		g.setColor(0,0,0);
		g.fillRect(0,0,320,320);
		g.setFont(game.textFont);

		switch ( HorseRacing_SE1.state )
		{
			case 0: // Loading screen
				g.setColor(255,255,255);
				g.fillRect(0,0,128,128);
				g.drawImage(loadingImage,game.width/2,game.height/2,Graphics.VCENTER|Graphics.HCENTER);
				g.setColor(255,255,255);
				g.fillRect(game.width/2-50,game.height-15,100,8);
				g.setColor(255,0,0);
				// Each paint adds 5, so the bar fills after 20 repaints and the state then moves
				// to the intro; a byte holds 100 with room to spare.
				progressValue+=5;
				g.fillRect(game.width/2-50,game.height-15,progressValue,8);
				g.setColor(0,0,0);
				g.drawRect(game.width/2-50,game.height-15,100,8);
				if (progressValue>=100)
				{
					progressValue=0;
					HorseRacing_SE1.state = 1;
				}
				break;

			case 1: // Intro screen
			{
				progressValue++;

				g.drawImage( introImage, game.width/2, 0, Graphics.TOP|Graphics.HCENTER );
				g.setColor(0, 0, 0);
				g.drawImage(footerImage,game.width/2,game.height-9,Graphics.TOP|Graphics.HCENTER);
				break;
			}

			// On first entry the loading and intro images are dropped and the collector is asked
			// to run; the null check keeps this to one time.
			case 2: // Main menu
				int startY = 55;
				if (loadingImage!=null)
				{
					loadingImage=null;
					introImage=null;
					System.gc();
				}
				g.setColor(255,255,255);
				g.fillRect(0,0,game.width,game.height);
				g.drawImage( menuImage, game.width/2, 0, Graphics.TOP|Graphics.HCENTER );
				g.drawImage(titleImage,game.width/2,0,Graphics.TOP|Graphics.HCENTER);
				// Only six of the seven menu rows fit, so the list scrolls: while the selection is
				// 0..5 items 0..5 are shown with the selection highlighted; at selection 6 the
				// offset is 6-5=1, rows show items 1..6 and row 5, which is item 6, is
				// highlighted.
				for (int j=0 ; j<6 ; j++)
				{
					if(mainSelection<6)
					{
						if (j==mainSelection)
						{
							g.drawImage( buttonsImage, game.width/2, game.height/6+j*16-5+13, Graphics.TOP|Graphics.HCENTER );
							TextRenderer.drawText(g,mainMenuItems[j],game.width/2,game.height/6+j*16+3-5+13,20,0,TextRenderer.selectedFont);
						}
						else
						{
							g.drawImage( buttonsImage, game.width/2, game.height/6+j*16-5+13, Graphics.TOP|Graphics.HCENTER );
							TextRenderer.drawText(g,mainMenuItems[j],game.width/2,game.height/6+j*16+3-5+13,20,0,TextRenderer.normalFont);
						}
					}
					else
					{
						if (j==5)
						{
							g.drawImage( buttonsImage, game.width/2, game.height/6+j*16-5+13, Graphics.TOP|Graphics.HCENTER );
							TextRenderer.drawText(g,mainMenuItems[j+(mainSelection-5)],game.width/2,game.height/6+j*16+3-5+13,20,0,TextRenderer.selectedFont);
						}
						else
						{
							g.drawImage( buttonsImage, game.width/2, game.height/6+j*16-5+13, Graphics.TOP|Graphics.HCENTER );
							TextRenderer.drawText(g,mainMenuItems[j+(mainSelection-5)],game.width/2,game.height/6+j*16+3-5+13,20,0,TextRenderer.normalFont);
						}
					}
				}
				// Scroll marks drawn above the first and below the last visible row.
				TextRenderer.drawText(g,"{",game.width/2,game.height/6+2,20);
				TextRenderer.drawText(g,"}",game.width/2,game.height-5,20);
				break;

			case 3: // Mode select
			{
				g.setColor(255,255,255);
				g.fillRect(0,0,game.width,game.height);
				g.drawImage( menuImage, game.width/2, 0, Graphics.TOP|Graphics.HCENTER );
				g.drawImage(titleImage,game.width/2,0,Graphics.TOP|Graphics.HCENTER);
				// Each mode button sits 16 pixels below the previous one, centred near mid-screen.
				for ( int i = 0; i < modeItems.length; i++ )
				{
					if ( i == modeSelection )
					{
						g.drawImage( buttonsImage,game.width/2,
						(game.height/2-8+i*16)+(-10),
						Graphics.TOP|Graphics.HCENTER );
						g.setColor(60,60,60);
						TextRenderer.drawText(g,modeItems[i],game.width/2,
						game.height/2-8+i*16-7,20,0,TextRenderer.selectedFont);
					}
					else
					{
						g.drawImage( buttonsImage,game.width/2,
						(game.height/2-8+i*16)+(-10),
						Graphics.TOP|Graphics.HCENTER );
						g.setColor(60,60,60);
						TextRenderer.drawText(g,modeItems[i],game.width/2,
						game.height/2-8+i*16-7,20,0,TextRenderer.normalFont);
					}
				}
				break;
			}

			case 10: // Game over
				g.setColor(0,0,0);
				g.fillRect(0,0,game.width,game.height);
				g.drawImage( menuImage, game.width/2, 0, Graphics.TOP|Graphics.HCENTER );
				g.drawImage(titleImage,game.width/2,0,Graphics.TOP|Graphics.HCENTER);
				g.setColor(255,0,0);
				g.drawString("GAME OVER",game.width/2,game.height/2-10,Graphics.TOP|Graphics.HCENTER);
				break;
			case 13:
				g.setColor(255,255,255);
				g.fillRect(0,0,game.width,game.height);
				// Score submission prompt; star continues to the name form and pound declines.
				textLines=new String[] {"Submit your score to","compete with gamers","all round the globe.","(This feature will","depend on carrier","networks and handset","compatibility.)"};
				drawPagedText(g,textLines,20,7);
				TextRenderer.drawText(g,"No(#)",game.width-15,game.height-15,20);
				TextRenderer.drawText(g,"Yes(*)",25,game.height-15,20);
				break;
			// States 15 to 19 draw nothing: paint performs the change of screen, and the next
			// repaint shows the new state on menuCanvas.
			case 15:
				// Pause entry: the first item becomes Continue and the pause menu (state 100) is
				// shown.
				stopRace();
				mainMenuItems[0]="Continue";
				continueEnabled=true;
				HorseRacing_SE1.state = 100;
				menuMode = 0;
				game.display.setCurrent( game.menuCanvas );
				break;
			case 16:
				// First item becomes Play Again, which handleSelect uses to reset money to 500 and
				// reset the race.
				stopRace();
				mainMenuItems[0]="Play Again";
				HorseRacing_SE1.state = 11;
				menuMode = 0;
				game.display.setCurrent(game.menuCanvas);
				break;
			case 17:

				stopRace();
				game.menuCanvas.menuMode = 0;
				HorseRacing_SE1.state = 10;
				game.display.setCurrent(game.menuCanvas);
				break;
			case 18:
				// Continue is enabled and the submission prompt of state 13 is shown.
				stopRace();
				mainMenuItems[0]="Continue";
				continueEnabled=true;
				HorseRacing_SE1.state = 13;
				menuMode = 0;
				game.display.setCurrent( game.menuCanvas );
				break;
			case 19:
				// Full return to the main menu with single player and the original Start Game
				// label.
				stopRace();
				startMode = 0;
				game.multiplayerMode = 0;
				mainMenuItems[0]="Start Game";
				HorseRacing_SE1.state = 2;
				menuMode = 0;
				game.display.setCurrent( game.menuCanvas );
				break;
			case 20:
				// With continueEnabled set, state 20 returns the display to raceCanvas instead of
				// showing the intro text.
				if (!continueEnabled)
				{
					g.setColor(255,255,255);
					g.fillRect(0,0,game.width,game.height);
					textLines=new String[] {"Be the Top Dog in","the sport of Kings,","by placing your","bets and competing","with other punters","from around the","world in this fast","paced multi-player","version of","Grey Hound racing.","Study the class the","current form of","each dog before","you put down","your virtual money."};
					g.drawImage( menuImage, game.width/2, 0, Graphics.TOP|Graphics.HCENTER );
					g.drawImage(titleImage,game.width/2,0,Graphics.TOP|Graphics.HCENTER);
					drawPagedText(g,textLines,35,8);
					g.drawImage(footerImage,game.width/2,game.height-5,Graphics.BOTTOM|Graphics.HCENTER);
					break;
				}
				else
				{
					menuMode = 2;
					game.display.setCurrent( game.raceCanvas );
				}
			case 23:
				g.setFont(game.tableFont);

				if (menuMode==0)
				{
					g.drawImage( menuImage, game.width/2, 0, Graphics.TOP|Graphics.HCENTER );
					g.drawImage(titleImage,game.width/2,0,Graphics.TOP|Graphics.HCENTER);
					startY = 55;
					drawOutlinedText(g,"TOP5",25,40,255,255,255,0,0,0);
					drawOutlinedText(g,"Name",65,40,255,255,255,0,0,0);
					drawOutlinedText(g,"Score",100,40,255,255,255,0,0,0);

					// Draws five rows, 13 pixels apart from y 55, with a divider line above each;
					// slot 5 is not listed.
					for ( int i = 0; i < scoreValues.length-1; i++ )
					{
						g.setColor(0,0,0);
						g.drawLine(10,startY-3,game.width-15,startY-3);
						drawOutlinedText(g,""+(i+1),25,startY,255,255,255,0,0,0);
						drawOutlinedText(g,scoreNames[i],65,startY,255,255,255,0,0,0);
						drawOutlinedText(g,""+scoreValues[i],100,startY,255,255,255,0,0,0);
						startY += 13;
					}
				}
				g.setFont(game.textFont);
				break;
			case 21:
				textLines=new String[] {"You can choose to","play Greyhound","racing in either","a multiplayer","mode or as a","single player.","In each case, you","start with $500","cash and can","place bets in $10","increments. Select","and press '0' to","study the hounds","and their past","past performance.","The odds for","winning change","with each race and","as with greyhound","racing, winning is","always a mixture","of skill and luck."};
				g.drawImage( menuImage, game.width/2, 0, Graphics.TOP|Graphics.HCENTER );
				g.drawImage(titleImage,game.width/2,0,Graphics.TOP|Graphics.HCENTER);
				drawPagedText(g,textLines,35,8);
				break;
			case 24:
				g.setColor(255,255,255);
				g.fillRect(0,0,game.width,game.height);
				textLines=new String[] {"Retrieval of","Global Scorecard","will depend on","carrier networks","and handset","compatibility"};
				g.drawImage( menuImage, game.width/2, 0, Graphics.TOP|Graphics.HCENTER );
				g.drawImage(titleImage,game.width/2,0,Graphics.TOP|Graphics.HCENTER);
				drawPagedText(g,textLines,40,6);
				TextRenderer.drawText(g,"Back(#)",game.width-25,game.height-15,20);
				TextRenderer.drawText(g,"Continue(*)",35,game.height-15,20);
				break;
			case 25:
				g.setColor(255,255,255);
				g.fillRect(0,0,game.width,game.height);
				textLines=new String[] {"Did you know that","Fugu is a fatal","delicacy?","Now experience","the same heart","pounding but yet","deliciously prepared","menu of games @","www.pufferlabs.example","What are you","waiting for?","Get Hooked!"};
				g.drawImage( menuImage, game.width/2, 0, Graphics.TOP|Graphics.HCENTER );
				g.drawImage(titleImage,game.width/2,0,Graphics.TOP|Graphics.HCENTER);
				drawPagedText(g,textLines,40,6);
				break;
			case 26:
				// Exit: the current money is copied into savedMoney before saveData so it can be
				// restored on the next Start Game.
				savedMoney=game.raceCanvas.money;
				game.saveData();
				game.destroyApp( false );
				game.notifyDestroyed();
				break;
			case 100:
				g.setColor(255,255,255);
				g.fillRect(0,0,game.width,game.height);
				g.drawImage( menuImage, game.width/2, 0, Graphics.TOP|Graphics.HCENTER );
				g.drawImage(titleImage,game.width/2,0,Graphics.TOP|Graphics.HCENTER);
				// The pause items are stacked 16 pixels apart from a quarter of the screen height,
				// with the selected one in the selected font.
				for ( int i = 0; i < pauseMenuItems.length; i++ )
				{
					if ( i == pauseSelection )
					{
						g.drawImage( buttonsImage,game.width/2,
						(game.height/4-8+i*16)+12,
						Graphics.TOP|Graphics.HCENTER );
						TextRenderer.drawText(g,pauseMenuItems[i],game.width/2,
						game.height/4-5+i*16+12,20,0,TextRenderer.selectedFont);
					}
					else
					{
						g.drawImage( buttonsImage,game.width/2,
						(game.height/4-8+i*16)+12,
						Graphics.TOP|Graphics.HCENTER );
						TextRenderer.drawText(g,pauseMenuItems[i],game.width/2,
						game.height/4-5+i*16+12,20,0,
						TextRenderer.normalFont);
					}
				}
				break;
		}
		// Black out the area below the screen height
		g.setColor( 0, 0, 0 );
		g.fillRect( 0, game.height, 320, 320 );
	}

	public final void tick()
	{
		// Counts 0..100 and wraps to 0, so the counter cycles through 101 values.
		frameCounter = frameCounter < 100 ? frameCounter + 1 : 0;
		repaint();
	}

	public final void keyPressed( int keyCode )
	{
		switch ( keyCode )
		{
			case KEY_POUND:
			// Pound or right soft key: in state 13 the current money goes into slot 5 and, if it
			// reaches or beats any of the five listed scores, the name form is shown; otherwise
			// states 13 and 24 go back to the main menu and every other state ignores the key.
			case -7: // right soft key
				if (HorseRacing_SE1.state==13)
				{
					submitToScorecard=false;
					scoreValues[5]=game.raceCanvas.money;
					if (game.raceCanvas.money>=scoreValues[0] || game.raceCanvas.money>=scoreValues[1] || game.raceCanvas.money>=scoreValues[2] || game.raceCanvas.money>=scoreValues[3] || game.raceCanvas.money>=scoreValues[4])
					{
						game.display.setCurrent(game.nameForm);
						return;
					}
				}
				else if (HorseRacing_SE1.state==24)
				{}
				else
				{
					return;
				}
				HorseRacing_SE1.state = 2;
				game.display.setCurrent( game.menuCanvas );
				return;
			case -1: // up key: pages text, then falls through to menu navigation
				if (HorseRacing_SE1.state == 20 || HorseRacing_SE1.state == 25 || HorseRacing_SE1.state==21 || HorseRacing_SE1.state==221)
				{
					if (pageIndex<=0)
					{
						return;
					}
					else
					{
						pageIndex--;
					}
				}
			case Canvas.KEY_NUM2:
				if (!inputLocked)
				{
					if ( HorseRacing_SE1.state == 2 )
					{
						// Up from the first item wraps to the last: with 7 main items, 0 becomes
						// 6.
						mainSelection = (mainSelection <= 0 ? mainSelection + (mainMenuItems.length-1) : mainSelection-1);
						return;
					}
					else if ( HorseRacing_SE1.state == 3 )
					{
						modeSelection = (modeSelection <= 0 ? modeSelection + (modeItems.length-1) : modeSelection-1);
						return;
					}
					else if ( HorseRacing_SE1.state == 100 )
					{
						pauseSelection = (pauseSelection <= 0 ? pauseSelection + (pauseMenuItems.length-1) : pauseSelection-1);
						return;
					}
					return;
				}
				break;
			case -2: // down key: pages text, then falls through to menu navigation
				// Down stops at the last page of each text screen: page 5 for state 20, 4 for
				// states 21 and 221, 2 for state 25.
				if (HorseRacing_SE1.state == 20 && pageIndex>=5)
				{
					return;
				}
				else if ((HorseRacing_SE1.state == 21 || HorseRacing_SE1.state == 221) && pageIndex>=4)
				{
					return;
				}
				else if (HorseRacing_SE1.state == 25 && pageIndex>=2)
				{
					return;
				}
				if (HorseRacing_SE1.state == 20 || HorseRacing_SE1.state == 25 || HorseRacing_SE1.state==21 || HorseRacing_SE1.state==221)
				{
					pageIndex++;
				}
			case Canvas.KEY_NUM8:
				if (!inputLocked)
				{
					if (HorseRacing_SE1.state == 2)
					{
						// Down from the last item wraps to 0.
						mainSelection = mainSelection >= mainMenuItems.length-1 ? 0 : mainSelection + 1;
						return;
					}
					else if (HorseRacing_SE1.state == 3)
					{
						modeSelection = modeSelection >= modeItems.length-1 ? 0 : modeSelection + 1;
						return;
					}
					else if ( HorseRacing_SE1.state == 100 )
					{
						pauseSelection = pauseSelection >= pauseMenuItems.length-1 ? 0 : pauseSelection + 1;
						return;
					}
					return;
				}
				break;
			case Canvas.KEY_NUM5:
			case -5: // fire key
				if (!inputLocked)
				{
					// Select is ignored in states 7, 11 and 13; in the game-over state it opens
					// the score submission prompt instead.
					if (HorseRacing_SE1.state!=10 && HorseRacing_SE1.state!=7 && HorseRacing_SE1.state!=13 && HorseRacing_SE1.state!=11)
					{
						handleSelect();
					}
					else if (HorseRacing_SE1.state==10)
					{
						HorseRacing_SE1.state = 13;
						game.display.setCurrent( game.menuCanvas );
					}
				}
				break;
			case KEY_STAR:
			case -6: // left soft key
				// Star or left soft key: state 24 opens the scorecard form with request type 1,
				// states 11 and 13 mark the score for submission and open their forms, and any
				// other state acts as select.
				if (HorseRacing_SE1.state==24)
				{
					HorseRacing_SE1.state = 12;
					game.scorecardForm.requestType=1;
					game.display.setCurrent(game.scorecardForm);
				}
				if (HorseRacing_SE1.state==11)
				{
					submitToScorecard=true;
					game.display.setCurrent(game.submitForm);
				}
				if (HorseRacing_SE1.state==13)
				{
					submitToScorecard=true;
					game.display.setCurrent(game.nameForm);
				}
				// This check reads the state after any change made just above, so when state 24
				// has become 12 the select handler still runs with state 12.
				if (HorseRacing_SE1.state!=10 && HorseRacing_SE1.state!=7 && HorseRacing_SE1.state!=13 && HorseRacing_SE1.state!=11)
				{
					handleSelect();
				}
				break;
		}
	}

	/**
	 * Acts on the current state and selection; every path ends by resetting pageIndex and
	 * modeSelection so the next screen starts on its first page with the first mode selected.
	 */
	private void handleSelect()
	{
		// Text screens and the intro return to the main menu.
		if (HorseRacing_SE1.state ==1 || HorseRacing_SE1.state==21 || HorseRacing_SE1.state==23 || HorseRacing_SE1.state==25)
		{
			HorseRacing_SE1.state = 2;
		}
		else if ( HorseRacing_SE1.state == 2 )
		{
			// The label of the first item decides the action, and all three labels then go to mode
			// select; Continue also hands the display to raceCanvas.
			if (mainSelection==0)
			{
				if (mainMenuItems[0].equals("Play Again"))
				{
					continueEnabled=false;
					game.raceCanvas.money = 500;
					game.raceCanvas.reset();
				}
				if (mainMenuItems[0].equals("Start Game"))
				{
					// A saved balance is restored only if it is positive and differs from the
					// current money, and a balance under 10 is replaced by 500; otherwise money
					// starts at 500.
					if (game.raceCanvas.money!=game.menuCanvas.savedMoney && game.menuCanvas.savedMoney>0)
					{
						game.raceCanvas.money=game.menuCanvas.savedMoney;
						if (game.raceCanvas.money< 10)
						{
							game.raceCanvas.money = 500;
						}
					}
					else
					{
						game.raceCanvas.money = 500;
					}
					game.multiplayerMode = 0;
				}
				if (mainMenuItems[0].equals("Continue"))
				{
					menuMode = 2;
					game.display.setCurrent( game.raceCanvas );
				}
				HorseRacing_SE1.state = 3;
			}
			else if (mainSelection==2)
			{
				if (mainMenuItems[2].equals("Sound On"))
				{
					mainMenuItems[2]="Sound Off";
				}
				else if (mainMenuItems[2].equals("Sound Off"))
				{
					mainMenuItems[2]="Sound On";
				}
			}
			else
			{
				// Items 1 and 3 to 6 map to states by offset: Instructions goes to 21, Top Score
				// 23, Global Scorecard 24, About 25 and Exit 26.
				HorseRacing_SE1.state = 20+mainSelection;
			}
		}
		else if ( HorseRacing_SE1.state == 3 )
		{
			switch ( modeSelection )
			{
				// Multiplayer keeps the current money only when it equals a positive saved
				// balance, otherwise starts at 500, then shows the multiplayer screen.
				case 0:
					startMode = 1;
					if ( (game.raceCanvas.money==game.menuCanvas.savedMoney) && (game.menuCanvas.savedMoney>0) )
					{
						game.raceCanvas.money=game.menuCanvas.savedMoney;
					}
					else
					{
						game.raceCanvas.money = 500;
					}
					game.multiplayerMode = 0;
					game.display.setCurrent( game.multiplayerScreen );
					break;
				case 1:
					// Single player goes through the state 20 intro text first; selecting there
					// starts the race.
					startMode = 0;
					HorseRacing_SE1.state = 20;
					game.display.setCurrent( game.menuCanvas );
					break;
			}
		}
		else if ( HorseRacing_SE1.state == 100 )
		{
			switch ( pauseSelection )
			{
				case 0:
					// Continue goes to state 20, whose paint sends the display back to raceCanvas
					// because continueEnabled was set on pause.
					HorseRacing_SE1.state = 20;
					break;

				case 1:
					continueEnabled=false;
					game.raceCanvas.money = 500;
					game.raceCanvas.reset();
					HorseRacing_SE1.state = 20;
					game.display.setCurrent( game.menuCanvas );
					break;

				case 2:
					HorseRacing_SE1.state = 2;
					game.display.setCurrent( game.menuCanvas );
					break;

				case 3:
					HorseRacing_SE1.state = 26;
					break;
			}
		}
		else if (HorseRacing_SE1.state == 20)
		{
			switch ( startMode )
			{
				case 0:

					// Single player: the race and hounds are prepared in this order before
					// raceCanvas is shown in phase 2.
					game.raceCanvas.reset();

					game.raceCanvas.prepareRace();

					game.raceCanvas.prepareHounds();

					game.raceCanvas.playerMode=1;

					menuMode = 2;
					game.raceCanvas.phase=2;
					game.display.setCurrent( game.raceCanvas );
					break;

				case 1:
					game.multiplayerMode = 1;
					game.display.setCurrent( game.multiplayerScreen );
					break;
			}
		}
		pageIndex=0;
		modeSelection=0;
	}

	/**
	 * The text is drawn four times one pixel left, right, down and up in the outline colour, then
	 * once in place in the fill colour, giving a one-pixel border.
	 */
	private static void drawOutlinedText( Graphics g, String text, int x, int y, int outlineR, int outlineG, int outlineB, int fillR, int fillG, int fillB )
	{
		g.setColor( outlineR, outlineG, outlineB );
		g.drawString( text, x - 1, y, Graphics.TOP | Graphics.HCENTER );
		g.drawString( text, x + 1, y, Graphics.TOP | Graphics.HCENTER );
		g.drawString( text, x, y + 1, Graphics.TOP | Graphics.HCENTER );
		g.drawString( text, x, y - 1, Graphics.TOP | Graphics.HCENTER );
		g.setColor( fillR, fillG, fillB );
		g.drawString( text, x, y, Graphics.TOP | Graphics.HCENTER );
	}

	/**
	 * Splits lines into pages of linesPerPage and draws the page pageIndex, one line per 10 pixels
	 * from startY.
	 */
	private void drawPagedText( Graphics g, String[] lines, int startY, int linesPerPage )
	{
		// Rounds the page count up: 15 lines at 8 per page gives 15/8+1 = 2 pages.
		if ( lines.length % linesPerPage == 0 )
		{
			pageCount=lines.length/linesPerPage;
		}
		else
		{
			pageCount=lines.length/linesPerPage+1;
		}
		if (pageIndex<1)
		{
			pageIndex = 1;
		}
		if (pageIndex > pageCount)
		{
			pageIndex = pageCount;
		}

		int startLine = pageIndex * linesPerPage - linesPerPage;

		for (int i = startLine; i < pageIndex * linesPerPage; i++)
    {
      TextRenderer.drawText(g, lines[i], game.width / 2, startY + (i - pageIndex * linesPerPage + linesPerPage) * 10, 20);
      if (i == lines.length - 1) i = 100;
    }
		// A next-page mark is drawn on every page but the last, and a previous-page mark on every
		// page but the first; a single page gets neither.
		if (pageIndex == 1 && pageCount != 1)  // First page
		{
			TextRenderer.drawText(g, "}", game.width - 5, game.height - 5, 20);
		}
		else if (pageIndex == pageCount && pageCount != 1)  // Last page
			{
			TextRenderer.drawText(g, "{", game.width - 5, game.height - 10, 20);
		}
		else if (pageCount > 1)  // Middle pages
			{
			TextRenderer.drawText(g, "{", game.width - 5, game.height - 10, 20);
			TextRenderer.drawText(g, "}", game.width - 5, game.height - 5, 20);
		}
	}

	/**
	 * Parses six name-score pairs: the name before each marker and the score after it, in the
	 * order @, /, *, ~, ^, (, ), !, #, %, & with an optional $ suffix; for example
	 * "Al@120/Bo*90~..." gives Al with 120 and Bo with 90.
	 */
	final void loadScores(String scoreString)
	{
		try
		{
			scoreNames[0]=scoreString.substring(0,scoreString.indexOf('@'));
			scoreValues[0]=Integer.parseInt(scoreString.substring(scoreString.indexOf('@')+1,scoreString.indexOf('/')));
			scoreNames[1]=scoreString.substring(scoreString.indexOf('/')+1,scoreString.indexOf('*'));
			scoreValues[1]=Integer.parseInt(scoreString.substring(scoreString.indexOf('*')+1,scoreString.indexOf('~')));
			scoreNames[2]=scoreString.substring(scoreString.indexOf('~')+1,scoreString.indexOf('^'));
			scoreValues[2]=Integer.parseInt(scoreString.substring(scoreString.indexOf('^')+1,scoreString.indexOf('(')));
			scoreNames[3]=scoreString.substring(scoreString.indexOf('(')+1,scoreString.indexOf(')'));
			scoreValues[3]=Integer.parseInt(scoreString.substring(scoreString.indexOf(')')+1,scoreString.indexOf('!')));
			scoreNames[4]=scoreString.substring(scoreString.indexOf('!')+1,scoreString.indexOf('#'));
			scoreValues[4]=Integer.parseInt(scoreString.substring(scoreString.indexOf('#')+1,scoreString.indexOf('%')));
			scoreNames[5]=scoreString.substring(scoreString.indexOf('%')+1,scoreString.indexOf('&'));

			// With a $ marker, slot 5's score ends there and the rest of the string is stored in
			// game.scoreSuffix; otherwise the score runs to the end.
			if (scoreString.indexOf("$")!=-1)
			{
				scoreValues[5]=Integer.parseInt(scoreString.substring(scoreString.indexOf('&')+1,scoreString.indexOf('$')));
				game.scoreSuffix=scoreString.substring(scoreString.indexOf('$')+1,scoreString.length());
			}
			else
			{
				scoreValues[5]=Integer.parseInt(scoreString.substring(scoreString.indexOf('&')+1,scoreString.length()));
			}
		}
		catch(Exception e)
		{
			// On a missing marker or bad number the exception is only printed, and slots filled
			// before the failure keep their new values.
			e.printStackTrace();
		}
	}
}
