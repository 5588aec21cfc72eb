/*
 * Runs a penalty-kick game on a 128 by 128 scene. run keeps asking the parent canvas to repaint,
 * and each render call advances one step of the state machine held in state and draws it, while
 * onKey and onKeyRelease change that same state from key input. A kick goes through aiming (1),
 * the power and swing bars (2), kick setup (3), the ball and keeper flight (4) and the outcome
 * check (5). It then plays one of the outcome animations (6-18), which end in nextRound; after
 * five kicks nextRound shows a level summary or starts the game-over flow inside the menu state 0,
 * driven by subState. All drawing goes through drawSprite, which loads each image on first use and
 * keeps it in a field until a release method or an animation drops it; high scores are read and
 * written through HighScores.
 */
package penalti;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so that run can be handed to a thread; the same instance also draws every
 * frame and handles key input, so the loop and the input handlers share all the fields below.
 */
public class PenaltyGame implements Runnable {

  /**
   * Gets repaint requests from run and quitGame from the Exit menu item; set once in the
   * constructor.
   */
  private PenaltyCanvas canvas;

  /**
   * Current phase read by the switch in render: 0 is the menu, 1 aiming, 2 the swing bar, 3 and 5
   * one-frame computations, 4 the flight, and 6-18 the outcome animations. It is public, so
   * outside code can read or set it.
   */
  public int state = 0;

  // collections of flag frames
  private static final int flagFrames[] = {22, 23, 24};

  // collections of keeper frames
  private static final int keeperFrames[] = {
      25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43
  };

  /**
   * These arrays hold drawSprite ids, not image indexes. keeperFrames[i] is sprite 25+i, so
   * keeperPose 0 draws the catching image and poses 4-9 draw the diving images chosen in
   * setupKick; celebFrames, walkFrames and wallFrames are indexed by a frame number from 0 to 2.
   */
  private static final int goalFrames[] = {44, 45, 46, 47};
  private static final int clearFrames[] = {48, 49, 50, 51, 52};
  private static final int ballFrames[] = {53, 54, 55, 56, 57};
  private static final int celebFrames[] = {58, 59, 60};
  private static final int walkFrames[] = {61, 62, 63};
  private static final int wallFrames[] = {64, 65, 66};

  // Image Objects
  private Image backBuffer;
  /**
   * Supplies the wind direction, the dive choice and the keeper speed, always through randomInt.
   */
  private Random rng;

  // Wind direction: 0 none, 1 up, 2 right, 3 down, 4 left
  private int windDir = 0;

  /**
   * Image fields start null; drawSprite loads each one on its first draw, and the release methods
   * or the animations set them back to null so the memory is freed and the next draw reloads the
   * image.
   */
  private Image backImg1;
  private Image backImg2;
  private Image goalImg;
  private Image targetImg;
  private Image windImg;
  private Image outImg;
  private Image ballMissImg;
  private Image ballNewImg;
  private Image ballGoalImg;
  private Image keeperImgs[];
  private Image celebImgs[];
  private Image walkImgs[];
  private Image wallImgs[];
  private Image clearImgs[];
  private Image ballImgs[];
  private Image flagImgs[];
  private Image goalImgs[];

  /**
   * Six-character name typed on the high-score entry screen; while it is being edited each slot
   * holds a space or an uppercase letter, and it is turned into a String when saved.
   */
  private char nameChars[];

  /**
   * run keeps looping while this stays false.
   */
  private boolean stopped = false;

  // Variables
  private int powerLevel = 0;
  /**
   * Swing marker position from 0 to 16, moved back and forth in state 2; setupKick turns it into a
   * sideways aim offset of 2*(swingPos-7), which ranges from -14 to +18 pixels.
   */
  private int swingPos = 10;
  /**
   * Aim point in screen pixels, moved by aimVelX and aimVelY while aiming and kept within 0-128
   * horizontally and 18-86 vertically; nextRound recentres it at (59, 55).
   */
  private int aimX = 85;
  private int aimY = 81;
  private int aimVelX = 0;
  private int aimVelY = 0;
  /**
   * Keeper sprite position and ball reference point. (52, 68) and (62, 108) are the resting spots
   * that animateAim restores every frame, and y 68 is the ground line that a falling keeper is
   * clamped to.
   */
  private int keeperX = 52;
  private int keeperY = 68;
  private int ballX = 62;
  private int ballY = 108;

  /**
   * State saved when play is left for the menu. Values below 1 mean there is no game to continue,
   * and drawEndScreen sets it to -1.
   */
  public int lastState = -1;
  /**
   * Index into keeperFrames used by drawScene: 1-3 while standing, poseIdx during a dive, and 0
   * while holding the ball.
   */
  public int keeperPose = 1;
  public int frameTick = 0;
  /**
   * Index into ballFrames (0-4); drawBall also uses it to pick the draw offset.
   */
  public int ballFrame = 0;

  // Game variables
  private int level = 1;
  /**
   * Goal zone from 0 to 6 returned by zoneAt for the current kick; it decides the keeper's dive
   * target and pose.
   */
  private int zone = 0;
  /**
   * keeperFrames index for the dive, set by setupKick from the zone and copied into keeperPose
   * once the keeper starts moving.
   */
  private int poseIdx = 0;
  /**
   * score is the value shown on screen and scoreTarget the real total; render raises score by 11
   * per frame until the two match.
   */
  private int score = 0;
  private int scoreTarget = 0;
  /**
   * Number of kicks taken in the current level, from 0 to 5. handleShot increments it for every
   * outcome and nextRound closes the level at 5; it also indexes shotResults and places the HUD
   * underline.
   */
  private int kickIndex = 0;
  private int goals = 0;
  /**
   * One entry per kick of the level: 1 for a goal, and 0 for a save, a miss or a kick not yet
   * taken. drawHud paints the slots below kickIndex as goal or miss from these values.
   */
  private int shotResults[];
  /**
   * Goals in the current level only; nextRound ends the game if this is below 3 after five kicks,
   * then clears it.
   */
  private int levelGoals = 0;

  /**
   * Point lists from GraphicsUtil.linePoints, each row an x,y pair. ballPath runs from the penalty
   * spot to the aim and keeperPath from the keeper's start to the dive target; animateDive walks
   * through both.
   */
  private int ballPath[][];
  private int keeperPath[][];

  // Main Menu and Plate variables
  private Image imgMenuBack;
  private Image imgMenuAlt;
  private Image imgIntro;
  private Image imgBall;
  private Image imgTeam;
  private Image imgGreen;
  private Image imgPlateA;
  private Image imgPlateB;
  private Image imgPlateC;
  private Image imgPlateD;
  private Image imgPlateE;
  private Image imgPlateF;
  private Image imgPlateG;
  private Image plateImg;
  private String menuLabels[];
  private String menuScores[];
  private String instructions[][];
  /**
   * Step shared by the power bar in state 1 and the swing bar in state 2, set to +2 or -2 at each
   * end, so the swing bar starts in whatever direction the power bar last had.
   */
  public int velocity = 2;
  public int tickCounter = 0;
  /**
   * Random value in 0..level+3; a 0 makes the keeper dive to the wrong upper corner.
   */
  private int diveChoice = 0;
  /**
   * Current positions in ballPath and keeperPath during the flight.
   */
  private int pathIdx = 0;
  private int keeperPathIdx = 0;
  private int frameIdx = 0;
  /**
   * Number of points the keeper moves along keeperPath per frame; setupKick sets it to 4 or, at
   * random, to the ball's frameSkip.
   */
  private int keeperStep = 2;
  private int keeperEndY = 0;
  /**
   * Divider for subTick in the falling animations; at 1 the fall step runs on every frame.
   */
  private int frameDiv = 1;
  /**
   * Bounce stage of animateBallRoll, from 0 to 7; handleShot resets it to 0 before each outcome.
   */
  private int phase = 0;
  /**
   * Floor level for the ball in the net animation; every bounce lands at this y.
   */
  private int groundY = 83;
  private int celebTicks;
  /**
   * Number of ball points advanced per flight frame, 8 to 10 depending on powerLevel, so a harder
   * kick finishes in fewer frames.
   */
  private int frameSkip = 2;
  /**
   * Small frame counter reused by several animations, each with its own meaning; handleShot and
   * drawKeeperPhase reset it before the next animation reads it.
   */
  private int subTick = 0;
  /**
   * Frame count for the keeper-phase, goal-reveal and clearing animations; handleShot sets it to
   * zero before each outcome.
   */
  private int animCount = 0;
  /**
   * Walk direction used as a DirectGraphics flip factor: 1 mirrors the sprite horizontally (keeper
   * moving left) and 0 draws it as is (moving right).
   */
  private int facing = 1;
  private boolean atEdge = false;
  public boolean paused = false;
  /**
   * High-score row, from 0 to 4, that the new name is written into; chosen by checkHighScore.
   */
  private int insertSlot = 0;

  private int savedGoals;
  private int savedLevel;
  private int savedScore;
  /**
   * Highlighted item on the current menu screen; on the main menu it runs from 0 (new game) to 5
   * (exit).
   */
  public int menuCursor = 0;
  public int subState = 0;
  /**
   * Number of frames spent on the intro background; menu keys are ignored until it reaches
   * introTotal (30).
   */
  private int introTicks = 0;
  private int introTotal = 30;
  private int teamIndex = 0;
  /**
   * Left edge of the menu plate. It starts off screen at 129 and slides to 4 only once, after
   * which every menu screen is drawn at 4.
   */
  private int panelX = 129;
  private int menuTop = 4;
  private int cursorX1;
  private int cursorY1;
  private int cursorX2;
  private int cursorY2;
  private int helpPage = 0;
  public int startMode = 0;
  private int nameCursor = 0;
  private int charWidth = 8;
  private int charHeight = 14;
  private int nameStartX = 38;
  private int nameTextY = 62;
  /**
   * Two-frame loading handshake for subState 9: 0 means just entered, 1 means the text has been
   * shown once, and 2 means the game has been reset.
   */
  private int loadState = 0;

  /*
     Sub Menu States:
       0:Main
       1:Team Select
       2:High Scores
       3:How to Play
       4:About
       5:Credits
       6:Name Entry
       7:Level End
       8:Game Over
       9:Loading Screen
  */

  public PenaltyGame(PenaltyCanvas parentCanvas) {
    canvas = parentCanvas;

    // All five kick results start as not scored.
    shotResults = new int[ 5];
    shotResults[0] = 0;
    shotResults[1] = 0;
    shotResults[2] = 0;
    shotResults[3] = 0;
    shotResults[4] = 0;

    rng = new Random();

    keeperImgs = new Image[19];
    celebImgs = new Image[3];
    walkImgs = new Image[3];
    wallImgs = new Image[3];
    clearImgs = new Image[5];
    ballImgs = new Image[5];
    flagImgs = new Image[3];
    goalImgs = new Image[4];

    menuLabels = new String[5];
    menuScores = new String[5];

    // Four help pages of four lines each; drawHelp shows one page at a time, using helpPage as the
    // row.
    instructions = new String[4][4];

    instructions[0][0] = "Penalti oyununda";
    instructions[0][1] = "yapmaniz gereken";
    instructions[0][2] = "topu kalecinin";
    instructions[0][3] = "kurtaramayacagi";

    instructions[1][0] = "bir yere atmak.";
    instructions[1][1] = "2-4-6-8 veya yon";
    instructions[1][2] = "tuslariyla topun";
    instructions[1][3] = "gidecegi yeri ";

    instructions[2][0] = "ayarlayin ve 5'e";
    instructions[2][1] = "basin. Elinizi";
    instructions[2][2] = "cektiginiz anda";
    instructions[2][3] = "falso secilmis olur.";

    instructions[3][0] = "Ruzgari da dikkate";
    instructions[3][1] = "almayi unutmayin.";
    instructions[3][2] = "\t\t   Bol sans...";
    instructions[3][3] = "           ExampleSoft ";

    // Wind for the first kick, 0-4 with the same meaning as windDir; nextRound rolls it again for
    // every kick.
    windDir = randomInt( 5);

	// The name starts as six spaces; startNameEntry blanks it again before each new entry.
	nameChars = new char[6];
	nameChars[0]=' ';
	nameChars[1]=' ';
	nameChars[2]=' ';
	nameChars[3]=' ';
	nameChars[4]=' ';
	nameChars[5]=' ';
  }

  // Render Method
  public void render( Graphics g) {

    // Counts the displayed score up by 11 per frame. For example, from 0 to a target of 34 it
    // shows 11, 22 and 33, then 44, which the next check cuts back to 34.
    if (score < scoreTarget) {
      score += 11;
    }
    if (score > scoreTarget) {
      score = scoreTarget;
    }

    // States 3 and 5 draw nothing on their frame: they only compute the kick or its result and
    // pick the next state.
    switch (state) {
      case 0: // Menu
        drawMenu(g);
        break;
      case 1: // Aiming
        animateAim(g);
        break;
      case 2: // Swing state
        animateTimingBar(g);
        break;
      case 3: // Settup dive
        setupKick();
        break;
      case 4: // Diving
        animateDive(g);
        break;
      case 5: // Ball locate state
        handleShot();
        break;
      case 6: // Goal scored
        animateBallRoll(g);
        break;
      case 7: // Wide miss
        animateWideMiss(g);
        break;
      case 8: // Ball Catch
        animateBallCatch(g);
        break;
      case 9: // Hit the crossbar
        animateCrossbarHit(g);
        break;
      case 10: // Hit the right post
        animateRightPostHit(g);
        break;
      case 11: // Hit the left post
        animateLeftPostHit(g);
        break;
      case 12: // Keeper Return
        drawKeeperPhase(g, 0);
        break;
      case 13: // Celebrate
        animateCelebrate(g);
        break;
      case 14: // Walk back to the centre
        animateKeeperWalk(g);
        break;
      case 15: // Goal animation
        animateGoalReveal(g);
        break;
      case 16: // Keeper move in goal
        animateKeeperMove(g);
        break;
      case 17: // Keeper wall animation at the edge
        animateKeeperWall(g);
        break;
      case 18: // Keeper clears the ball
        animateKeeperClear(g);
        break;
      default:
        break;
    }
  }

private void animateAim(Graphics g) {
    // initialize positions
    keeperX = 52;
    keeperY = 68;
    ballX = 62;
    ballY = 108;
    // Putting the keeper and ball back at their start positions every frame replaces whatever the
    // last animation left behind as soon as aiming resumes.
    ballFrame = 0;

    // keeper tick standing still
    frameTick++;
    // Idle animation: frameTick runs from 0 to 23, and keeperPose = 1 + frameTick/8 shows poses 1,
    // 2 and 3 for eight frames each.
    if (frameTick == 24) {
      frameTick = 0;
    }
    keeperPose = 1 + frameTick / 8;

    // limit range of swing
    if (powerLevel <= 0) {
      // The clamps run before the step below, so the bar can overshoot for one frame: 18+2 gives
      // 20, which the next frame clamps to 19 before reversing.
      powerLevel = 0;
      velocity = 2;
    }
    if (powerLevel >= 19) {
      powerLevel = 19;
      velocity = -2;
    }

    // Swing updater
    tickCounter++;
    tickCounter = tickCounter % 1;
    if (tickCounter == 0) {
      powerLevel += velocity;
    }

    // Target Control
    aimX += aimVelX;
    // The aim moves 3 pixels per frame while a direction key is held; onKeyRelease sets the
    // velocity back to zero.
    aimY += aimVelY;

    // Target limit
    if (aimX >= 128) {
      // Keeps the target on screen, between the top band and the lower edge of the goal area.
      aimX = 128;
    }
    if (aimX <= 0) {
      aimX = 0;
    }
    if (aimY >= 86) {
      aimY = 86;
    }
    if (aimY <= 18) {
      aimY = 18;
    }

    // Draw all necessary images to be displayed........
    drawScene(g, 1);
    // Target
    drawSprite(g, 0, aimX - 6, aimY - 6, 0);
  }

  // Allows sprites/images to be drawn with a single method call from any method
  private void drawSprite( Graphics g, int spriteIdx, int x, int y, int flipFlags) {

    // Each case loads one image if needed and draws it with its top-left corner at (x, y).
    // flipFlags is used only by the DirectGraphics cases (21 and 58-66); ids 0-21 are scene and
    // menu parts, 22-66 are animation frames and 67 is the cached background.
    switch (spriteIdx) {
      case 0: // 0 Target
        if (targetImg == null) {
          targetImg = GraphicsUtil.loadImage( "/images/target.png");
        }
        g.drawImage( targetImg, x, y, 0);
        break;
      case 1: // 1 Free kick boy
        if (outImg == null) {
          outImg = GraphicsUtil.loadImage("/images/aut.png");
        }
        g.drawImage( outImg, x, y, 0);
        break;
      case 2: // 2 Crowd
        if (backImg1 == null) {
          backImg1 = GraphicsUtil.loadImage( "/images/arka1.png");
        }
        g.drawImage( backImg1, x, y + 14, 0);
        // The crowd image is dropped after every draw, so each draw reloads it. Case 67 draws it
        // only once, into backBuffer, while animateKeeperMove draws it directly on every frame.
        backImg1 = null;
        break;
      case 3: // 3 Crossbar
        if (backImg2 == null) {
          backImg2 = GraphicsUtil.loadImage( "/images/arka2.png");
        }
        g.drawImage( backImg2, x, y, 0);
        break;
      case 4: // 4 net
        if (goalImg == null) {
          goalImg = GraphicsUtil.loadImage( "/images/kale.png");
        }
        g.drawImage( goalImg, x, y, 0);
        break;
      case 5: // 5 new ball
        if (ballNewImg == null) {
          ballNewImg = GraphicsUtil.loadImage( "/images/topyeni.png");
        }
        g.drawImage( ballNewImg, x, y, 0);
        break;
      case 6: //Picture of ball with goal
        if (ballGoalImg == null) {
          ballGoalImg = GraphicsUtil.loadImage( "/images/topgol.png");
        }
        g.drawImage( ballGoalImg, x, y, 0);
        break;
      case 7: //Picture of ball not scored
        if (ballMissImg == null) {
          ballMissImg = GraphicsUtil.loadImage( "/images/topbos.png");
        }
        g.drawImage( ballMissImg, x, y, 0);
        break;
      case 8: // Menu image
        if (imgMenuBack == null) {
          imgMenuBack = GraphicsUtil.loadImage("/images/menu/menuarka.png");
        }
        g.drawImage( imgMenuBack, x, y, 0);
        break;
      case 9: // Plate images default menu item
        if (plateImg == null) {
          plateImg = GraphicsUtil.loadImage("/images/menu/plaka.png");
        }
        g.drawImage( plateImg, x, y, 0);
        g.setColor(0xffffff);
        // The label that matches menuCursor is drawn in yellow and the others in white, and the
        // colour is set back to white after each label.
        if (menuCursor == 0) {
          g.setColor(0xffff00);
        }
        g.drawString("Yeni Oyun", x + 30, y + 10, 0);
        g.setColor(0xffffff);
        if (menuCursor == 1) {
          g.setColor(0xffff00);
        }
        g.drawString("Devam", x + 41, y + 28, 0);
        g.setColor(0xffffff);
        if (menuCursor == 2) {
          g.setColor(0xffff00);
        }
        g.drawString("En iyiler", x + 39, y + 46, 0);
        g.setColor(0xffffff);
        if (menuCursor == 3) {
          g.setColor(0xffff00);
        }
        g.drawString("Yardim", x + 40, y + 64, 0);
        g.setColor(0xffffff);
        if (menuCursor == 4) {
          g.setColor(0xffff00);
        }
        g.drawString("Hakkinda", x + 32, y + 82, 0);
        g.setColor(0xffffff);
        if (menuCursor == 5) {
          g.setColor(0xffff00);
        }
        g.drawString("Kapat", x + 42, y + 100, 0);
        g.setColor(0xffffff);
        break;
      case 11: // menu cursor ball
        if (imgBall == null) {
          imgBall = GraphicsUtil.loadImage("/images/menu/top.png");
        }
        g.drawImage( imgBall, x, y, 0);
        break;
      case 12: // team selection marker
        if (imgGreen == null) {
          imgGreen = GraphicsUtil.loadImage("/images/menu/yesilok.png");
        }
        g.drawImage( imgGreen, x, y, 0);
        break;
      case 13: // team selection plate
        if (imgTeam == null) {
          imgTeam = GraphicsUtil.loadImage("/images/menu/takimsec.png");
        }
        if (plateImg == null) {
          plateImg = GraphicsUtil.loadImage("/images/menu/plaka.png");
        }
        g.drawImage( plateImg, x, y, 0);
        g.setColor(0xffff00);
        g.drawString("Takim Secimi", x + 18, y + 13, 0);
        g.setColor(0xffffff);
        // The team picture is drawn at a fixed (26, 37), not relative to x and y, so it lines up
        // only once panelX has settled at 4.
        g.drawImage( imgTeam, 26, 37, 0);
        if (menuCursor == 0) {
          g.setColor(0xffff00);
        }
        g.drawString("Basla", x + 45, y + 78, 0);
        g.setColor(0xffffff);
        if (menuCursor == 1) {
          g.setColor(0xffff00);
        }
        g.drawString("Ana Menu", x + 31, y + 95, 0);
        g.setColor(0xffffff);
        break;
      case 14: // high score
        if (plateImg == null) {
          plateImg = GraphicsUtil.loadImage("/images/menu/plaka.png");
        }
        g.drawImage( plateImg, x, y, 0);
        g.setColor(0xffff00);
        g.drawString("En iyiler", x + 39, y + 11, 0);
        break;
      case 15: // help
        if (plateImg == null) {
          plateImg = GraphicsUtil.loadImage("/images/menu/plaka.png");
        }
        g.drawImage( plateImg, x, y, 0);
        g.setColor(0xffff00);
        g.drawString("YARDIM", x + 33, y + 11, 0);
        break;
      case 16: // about
        if (plateImg == null) {
          plateImg = GraphicsUtil.loadImage("/images/menu/plaka.png");
        }
        g.drawImage( plateImg, x, y, 0);
        g.setColor(0xffff00);
        g.drawString("Hakkinda", x + 32, y + 11, 0);
        break;
      case 17: // credits
        if (plateImg == null) {
          plateImg = GraphicsUtil.loadImage("/images/menu/plaka.png");
        }
        g.drawImage( plateImg, x, y, 0);
        break;
      case 18: // high score name entry
        if (plateImg == null) {
          plateImg = GraphicsUtil.loadImage("/images/menu/plaka.png");
        }
        g.drawImage( plateImg, x, y, 0);
        g.setColor(0xffff00);
        g.drawString("YUKSEK SKOR", x + 20, y + 17, 0);
        break;
      case 19: // end game
        if (plateImg == null) {
          plateImg = GraphicsUtil.loadImage("/images/menu/plaka.png");
        }
        g.drawImage( plateImg, x, y, 0);
        g.setColor(0xffff00);
        g.drawString("Oyun Bitti", x + 28, y + 17, 0);
        break;
      case 20: // end level
        if (plateImg == null) {
          plateImg = GraphicsUtil.loadImage("/images/menu/plaka.png");
        }
        g.drawImage( plateImg, x, y, 0);
        g.setColor(0xffff00);
        g.drawString("Bolum Bitti", x + 26, y + 17, 0);
        break;
      case 21: //Wind tracker
        // DirectGraphics is used here because its drawImage takes a manipulation argument;
        // drawWindIndicator passes its rotations and flips through flipFlags.
        DirectGraphics dg = DirectUtils.getDirectGraphics( g);
        if (windImg == null) {
          windImg = GraphicsUtil.loadImage("/images/ruzgar.png");
        }
        dg.drawImage(windImg, x, y, 0, flipFlags);
        break;
      case 22: // team flag 1
        if (flagImgs[0] == null) {
          flagImgs[0] = GraphicsUtil.loadImage("/images/bayrak1.png");
        }
        g.drawImage( flagImgs[0], x, y, 0);
        // Flag images are also dropped after each draw, so the per-frame flag redraws in the
        // keeper animations reload them every time.
        flagImgs[0] = null;
        break;
      case 23: // team flag 2
        if (flagImgs[1] == null) {
          flagImgs[1] = GraphicsUtil.loadImage("/images/bayrak2.png");
        }
        g.drawImage( flagImgs[1], x, y, 0);
        flagImgs[1] = null;
        break;
      case 24: // team flag 3
        if (flagImgs[2] == null) {
          flagImgs[2] = GraphicsUtil.loadImage("/images/bayrak3.png");
        }
        g.drawImage( flagImgs[2], x, y, 0);
        flagImgs[2] = null;
        break;
      case 25: // keeper tutus
        // Cases 25-43 map keeperFrames[0..18] one to one onto keeperImgs and are never flipped.
        if (keeperImgs[0] == null) {
          keeperImgs[0] = GraphicsUtil.loadImage("/images/kaleciler/tutus.png");
        }
        g.drawImage( keeperImgs[0], x, y, 0);
        break;
      case 26: // keeper durus1
        if (keeperImgs[1] == null) {
          keeperImgs[1] = GraphicsUtil.loadImage("/images/kaleciler/durus1.png");
        }
        g.drawImage( keeperImgs[1], x, y, 0);
        break;
      case 27: // keeper durus2
        if (keeperImgs[2] == null) {
          keeperImgs[2] = GraphicsUtil.loadImage("/images/kaleciler/durus2.png");
        }
        g.drawImage( keeperImgs[2], x, y, 0);
        break;
      case 28: // keeper durus3
        if (keeperImgs[3] == null) {
          keeperImgs[3] = GraphicsUtil.loadImage("/images/kaleciler/durus3.png");
        }
        g.drawImage( keeperImgs[3], x, y, 0);
        break;
      case 29: // keeper alt1
        if (keeperImgs[4] == null) {
          keeperImgs[4] = GraphicsUtil.loadImage("/images/kaleciler/alt1.png");
        }
        g.drawImage( keeperImgs[4], x, y, 0);
        break;
      case 30: // keeper alt2
        if (keeperImgs[5] == null) {
          keeperImgs[5] = GraphicsUtil.loadImage("/images/kaleciler/alt2.png");
        }
        g.drawImage( keeperImgs[5], x, y, 0);
        break;
      case 31: // keeper alt3
        if (keeperImgs[6] == null) {
          keeperImgs[6] = GraphicsUtil.loadImage("/images/kaleciler/alt3.png");
        }
        g.drawImage( keeperImgs[6], x, y, 0);
        break;
      case 32: // keeper ust1
        if (keeperImgs[7] == null) {
          keeperImgs[7] = GraphicsUtil.loadImage("/images/kaleciler/ust1.png");
        }
        g.drawImage( keeperImgs[7], x, y, 0);
        break;
      case 33: // keeper ust2
        if (keeperImgs[8] == null) {
          keeperImgs[8] = GraphicsUtil.loadImage("/images/kaleciler/ust2.png");
        }
        g.drawImage( keeperImgs[8], x, y, 0);
        break;
      case 34: // keeper ust3
        if (keeperImgs[9] == null) {
          keeperImgs[9] = GraphicsUtil.loadImage("/images/kaleciler/ust3.png");
        }
        g.drawImage( keeperImgs[9], x, y, 0);
        break;
      case 35: // keeper walk1
        if (keeperImgs[10] == null) {
          keeperImgs[10] = GraphicsUtil.loadImage("/images/kaleciler/sadwalk1.png");
        }
        g.drawImage( keeperImgs[10], x, y, 0);
        break;
      case 36: // keeper walk2
        if (keeperImgs[11] == null) {
          keeperImgs[11] = GraphicsUtil.loadImage("/images/kaleciler/sadwalk2.png");
        }
        g.drawImage( keeperImgs[11], x, y, 0);
        break;
      case 37: // keeper walk3
        if (keeperImgs[12] == null) {
          keeperImgs[12] = GraphicsUtil.loadImage("/images/kaleciler/sadwalk3.png");
        }
        g.drawImage( keeperImgs[12], x, y, 0);
        break;
      case 38: // keeper wall1
        if (keeperImgs[13] == null) {
          keeperImgs[13] = GraphicsUtil.loadImage("/images/kaleciler/duvar1.png");
        }
        g.drawImage( keeperImgs[13], x, y, 0);
        break;
      case 39: // keeper wall2
        if (keeperImgs[14] == null) {
          keeperImgs[14] = GraphicsUtil.loadImage("/images/kaleciler/duvar2.png");
        }
        g.drawImage( keeperImgs[14], x, y, 0);
        break;
      case 40: // keeper wall3
        if (keeperImgs[15] == null) {
          keeperImgs[15] = GraphicsUtil.loadImage("/images/kaleciler/duvar3.png");
        }
        g.drawImage( keeperImgs[15], x, y, 0);
        break;
      case 41: // keeper dance1
        if (keeperImgs[16] == null) {
          keeperImgs[16] = GraphicsUtil.loadImage("/images/kaleciler/dance1.png");
        }
        g.drawImage( keeperImgs[16], x, y, 0);
        break;
      case 42: // keeper dance2
        if (keeperImgs[17] == null) {
          keeperImgs[17] = GraphicsUtil.loadImage("/images/kaleciler/dance2.png");
        }
        g.drawImage( keeperImgs[17], x, y, 0);
        break;
      case 43: // keeper dance3
        if (keeperImgs[18] == null) {
          keeperImgs[18] = GraphicsUtil.loadImage("/images/kaleciler/dance3.png");
        }
        g.drawImage( keeperImgs[18], x, y, 0);
        break;
      case 44: // goal1
        if (goalImgs[0] == null) {
          goalImgs[0] = GraphicsUtil.loadImage("/images/gol1.png");
        }
        g.drawImage( goalImgs[0], x, y, 0);
        break;
      case 45: // goal2
        if (goalImgs[1] == null) {
          goalImgs[1] = GraphicsUtil.loadImage("/images/gol2.png");
        }
        g.drawImage( goalImgs[1], x, y, 0);
        break;
      case 46: // goal3
        if (goalImgs[2] == null) {
          goalImgs[2] = GraphicsUtil.loadImage("/images/gol3.png");
        }
        g.drawImage( goalImgs[2], x, y, 0);
        break;
      case 47: // goal4
        if (goalImgs[3] == null) {
          goalImgs[3] = GraphicsUtil.loadImage("/images/gol4.png");
        }
        g.drawImage( goalImgs[3], x, y, 0);
        break;
      case 48: // degaj1
        if (clearImgs[0] == null) {
          clearImgs[0] = GraphicsUtil.loadImage("/images/kaleciler/degaj1.png");
        }
        g.drawImage( clearImgs[0], x, y, 0);
        break;
      case 49: // degaj2
        if (clearImgs[1] == null) {
          clearImgs[1] = GraphicsUtil.loadImage("/images/kaleciler/degaj2.png");
        }
        g.drawImage( clearImgs[1], x, y, 0);
        break;
      case 50: // degaj3
        if (clearImgs[2] == null) {
          clearImgs[2] = GraphicsUtil.loadImage("/images/kaleciler/degaj3.png");
        }
        g.drawImage( clearImgs[2], x, y, 0);
        break;
      case 51: // degaj4
        if (clearImgs[3] == null) {
          clearImgs[3] = GraphicsUtil.loadImage("/images/kaleciler/degaj4.png");
        }
        g.drawImage( clearImgs[3], x, y, 0);
        break;
      case 52: // degaj5
        if (clearImgs[4] == null) {
          clearImgs[4] = GraphicsUtil.loadImage("/images/kaleciler/degaj5.png");
        }
        g.drawImage( clearImgs[4], x, y, 0);
        break;
      case 53: // ball1
        if (ballImgs[0] == null) {
          ballImgs[0] = GraphicsUtil.loadImage("/images/ball1.png");
        }
        g.drawImage( ballImgs[0], x, y, 0);
        break;
      case 54: // ball2
        if (ballImgs[1] == null) {
          ballImgs[1] = GraphicsUtil.loadImage("/images/ball2.png");
        }
        g.drawImage( ballImgs[1], x, y, 0);
        break;
      case 55: // ball3
        if (ballImgs[2] == null) {
          ballImgs[2] = GraphicsUtil.loadImage("/images/ball3.png");
        }
        g.drawImage( ballImgs[2], x, y, 0);
        break;
      case 56: // ball4
        if (ballImgs[3] == null) {
          ballImgs[3] = GraphicsUtil.loadImage("/images/ball4.png");
        }
        g.drawImage( ballImgs[3], x, y, 0);
        break;
      case 57: // ball5
        if (ballImgs[4] == null) {
          ballImgs[4] = GraphicsUtil.loadImage("/images/ball5.png");
        }
        g.drawImage( ballImgs[4], x, y, 0);
        break;
      case 58: // keeper dance1-turn
        DirectGraphics dgdance1 = DirectUtils.getDirectGraphics( g);
        if (celebImgs[0] == null) {
          celebImgs[0] = GraphicsUtil.loadImage("/images/kaleciler/dance1.png");
        }
        // Uses the same dance images as cases 41-43, but in separate celebImgs slots and drawn
        // with flipFlags, so animateCelebrate can mirror them and free them on its own.
        dgdance1.drawImage(celebImgs[0], x, y, 0, flipFlags);
        break;
      case 59: // keeper dance2-turn
        DirectGraphics dgdance2 = DirectUtils.getDirectGraphics( g);
        if (celebImgs[1] == null) {
          celebImgs[1] = GraphicsUtil.loadImage("/images/kaleciler/dance2.png");
        }
        dgdance2.drawImage(celebImgs[1], x, y, 0, flipFlags);
        break;
      case 60: // keeper dance3-turn
        DirectGraphics dgdance3 = DirectUtils.getDirectGraphics( g);
        if (celebImgs[2] == null) {
          celebImgs[2] = GraphicsUtil.loadImage("/images/kaleciler/dance3.png");
        }
        dgdance3.drawImage(celebImgs[2], x, y, 0, flipFlags);
        break;
      case 61: // keeper walk1-turn
        DirectGraphics dgwalk1 = DirectUtils.getDirectGraphics( g);
        if (walkImgs[0] == null) {
          walkImgs[0] = GraphicsUtil.loadImage("/images/kaleciler/sadwalk1.png");
        }
        dgwalk1.drawImage(walkImgs[0], x, y, 0, flipFlags);
        break;
      case 62: // keeper walk2-turn
        DirectGraphics dgwalk2 = DirectUtils.getDirectGraphics( g);
        if (walkImgs[1] == null) {
          walkImgs[1] = GraphicsUtil.loadImage("/images/kaleciler/sadwalk2.png");
        }
        dgwalk2.drawImage(walkImgs[1], x, y, 0, flipFlags);
        break;
      case 63: // keeper walk3-turn
        DirectGraphics dgwalk3 = DirectUtils.getDirectGraphics( g);
        if (walkImgs[2] == null) {
          walkImgs[2] = GraphicsUtil.loadImage("/images/kaleciler/sadwalk3.png");
        }
        dgwalk3.drawImage(walkImgs[2], x, y, 0, flipFlags);
        break;
      case 64: // keeper wall1-turn
        DirectGraphics dgwall1 = DirectUtils.getDirectGraphics( g);
        if (wallImgs[0] == null) {
          wallImgs[0] = GraphicsUtil.loadImage("/images/kaleciler/duvar1.png");
        }
        dgwall1.drawImage(wallImgs[0], x, y, 0, flipFlags);
        break;
      case 65: // keeper wall2-turn
        DirectGraphics dgwall2 = DirectUtils.getDirectGraphics( g);
        if (wallImgs[1] == null) {
          wallImgs[1] = GraphicsUtil.loadImage("/images/kaleciler/duvar2.png");
        }
        dgwall2.drawImage(wallImgs[1], x, y, 0, flipFlags);
        break;
      case 66: // keeper wall3-turn
        DirectGraphics dgwall3 = DirectUtils.getDirectGraphics( g);
        if (wallImgs[2] == null) {
          wallImgs[2] = GraphicsUtil.loadImage("/images/kaleciler/duvar3.png");
        }
        dgwall3.drawImage(wallImgs[2], x, y, 0, flipFlags);
        break;
      case 67: // cached background: crowd and team flag
        if (backBuffer == null) {
          try {
            // Built once: the crowd (drawn 14 pixels down) and the selected team's flag are
            // painted into an offscreen 128x128 image, which later frames copy in a single call.
            // releaseGameImages clears it, so a changed teamIndex takes effect on the next build.
            backBuffer = Image.createImage( 128, 128);
            drawSprite( backBuffer.getGraphics(), 2, 0, 0, 0);
            drawSprite( backBuffer.getGraphics(), flagFrames[teamIndex], 0, 0, 0);
          }
          catch (Exception e) {
            // A creation failure is only printed, and backBuffer stays null.
            System.out.print("null here");
          }
        }
        g.drawImage( backBuffer, 0, 0, 0);
        break;
      default:
        break;
    }
  }

  private void animateTimingBar(Graphics g) {

    // Limit scroll range
    if (swingPos <= 0) {
      // The swing bar bounces between 0 and 16 by velocity. powerLevel no longer changes in this
      // state, so the power is whatever it was when the kick key went down.
      swingPos = 0;
      velocity = 2;
    }
    if (swingPos >= 16) {
      swingPos = 16;
      velocity = -2;
    }

    // Swing scoller
    tickCounter++;
    tickCounter = tickCounter % 1;
    if (tickCounter == 0) {
      swingPos = swingPos + velocity;
    }

    // The aim stays where it is here, because aimVelX and aimVelY are not applied in this state.
    drawScene(g, 1);
    // Target
    drawSprite(g, 0, aimX - 6, aimY - 6, 0);
  }

  private boolean inRect(int px, int py, int left, int top, int right, int bottom) {
    // All four bounds are inclusive, so a point on an edge counts as inside.
    if ( (px >= left) &&
        (px <= right) &&
        (py >= top) &&
        (py <= bottom)) {
      return true;
    }
    else {
      return false;
    }
  }

  private int zoneAt(int px, int py) {
    // Six boxes: columns at x 22-48, 49-65 and 76-103, and rows at y 47-67 (zones 1-3) and 67-90
    // (zones 4-6). The first match wins, so y 67 falls in the upper row; for example (60, 67)
    // gives 2. Points in the gap at x 66-75 or outside every box give 0.
    if (inRect(px, py, 22, 47, 48, 67)) {
      return 1;
    }
    else if (inRect(px, py, 49, 47, 65, 67)) {
      return 2;
    }
    else if (inRect(px, py, 76, 47, 103, 67)) {
      return 3;
    }
    else if (inRect(px, py, 22, 67, 48, 90)) {
      return 4;
    }
    else if (inRect(px, py, 49, 67, 65, 90)) {
      return 5;
    }
    else if (inRect(px, py, 76, 67, 103, 90)) {
      return 6;
    }
    else {
      return 0;
    }
  }

  private void setupKick() {
    int dx = 0;
    int dy = 0;

    // Swing offset: a marker at 7 shoots straight, 0 moves the aim 14 pixels left and 16 moves it
    // 18 pixels right.
    aimX += 2 * (swingPos - 7);

    // Wind pushes the aim
    switch (windDir) {
      // Wind adds a fixed 10-pixel shift in its direction before the aim is clamped again;
      // direction 0 leaves the aim alone.
      case 1:
        aimY = aimY - 10;
        break;
      case 2:
        aimX += 10;
        break;
      case 3:
        aimY = aimY + 10;
        break;
      case 4:
        aimX -= 10;
        break;
    }

    // Same limits as during aiming, so neither swing nor wind can push the aim off screen.
    if (aimX >= 128) {
      aimX = 128;
    }
    if (aimX <= 0) {
      aimX = 0;
    }
    if (aimY >= 86) {
      aimY = 86;
    }
    if (aimY <= 18) {
      aimY = 18;
    }

    // The ball flies from the penalty spot at (62, 108) to the final aim point.
    ballPath = GraphicsUtil.linePoints( 62, 108,
                                      aimX,
                                      aimY
        );

    zone = zoneAt(aimX, aimY);

    // dx and dy set the keeper's top-left corner so that his body, not his corner, meets the ball;
    // poseIdx picks the matching dive frame, 7-9 for the high zones and 4-6 for the low ones.
    switch (zone) {
      case 1:
        dx = 5;
        dy = 5;
        poseIdx = 7;
        break;
      case 2:
        dx = 10;
        dy = 4;
        poseIdx = 8;
        break;
      case 3:
        dx = 17;
        dy = 5;
        poseIdx = 9;
        break;
      case 4:
        dx = 4;
        dy = 5;
        poseIdx = 4;

        break;
      case 5:
        dx = 10;
        dy = 10;
        poseIdx = 5;

        break;
      case 6:
        dx = 17;
        dy = 5;
        poseIdx = 6;
        break;
    } // End of switch

    // At level 1, randomInt(5) gives 0 one time in five, and at level 5 randomInt(9) gives it one
    // time in nine, so the keeper guesses wrong less often as the levels rise.
    diveChoice = randomInt( level + 4);

    if ( (zone == 4) || (zone == 5) || (zone == 6)) {
      // Low shots: the keeper moves sideways and stays on the ground line at y 68.
      keeperPath = GraphicsUtil.linePoints( keeperX, keeperY, (aimX - dx), 68);
    }
    else if (zone != 0) {
      // occasionally the keeper dives to the wrong side of an upper corner
      if ( (diveChoice == 0) && (zone != 2)) {
        // Wrong side: a shot to zone 1 sends him towards x 145 and a shot to zone 3 towards x 31,
        // each with the opposite corner's pose.
        if (zone == 1) {
          poseIdx = 9;
          keeperPath = GraphicsUtil.linePoints( keeperX, keeperY, 145, (aimY - dy));
        }
        if (zone == 3) {
          poseIdx = 7;
          keeperPath = GraphicsUtil.linePoints( keeperX, keeperY, 31, (aimY - dy));
        }
      }
      else {
        // Normal dive straight to the ball, offset by dx and dy.
        keeperPath = GraphicsUtil.linePoints( keeperX, keeperY, (aimX - dx), (aimY - dy));
      }
    }

    if (zone == 0) {
      // Outside every zone the keeper dives to the high corner on the aim's side: left to (29, 57)
      // when aimX is below 18, and right to (93, 57) otherwise.
      if (aimX < 18) {
        keeperPath = GraphicsUtil.linePoints( keeperX, keeperY, 29, 57);
        poseIdx = 7;
      }
      else {
        keeperPath = GraphicsUtil.linePoints( keeperX, keeperY, 93, 57);
        poseIdx = 9;
      }
    }

    // The flight starts on the next render, with both path indexes back at their first point.
    state = 4;
    pathIdx = 0;
    keeperPathIdx = 0;
    keeperEndY = keeperPath[ keeperPath.length - 1][1];
    // powerLevel 0-19 gives a frameSkip of 8, 9 or 10; for example, powerLevel 14 gives 14/7 + 2 +
    // 6 = 10 points per frame.
    frameSkip = ( (powerLevel / 7) + 2) + 6;
    // randomInt(7 - level) is 0 with a chance of 1/(7-level), one in six at level 1 and one in two
    // at level 5. In that case the keeper moves as fast as the ball; otherwise frameSkip-8 (0-2)
    // is raised to the floor of 4 points per frame.
    keeperStep = randomInt( 7 - level);
    if (keeperStep == 0) {
      keeperStep = frameSkip;
    }
    else {
      keeperStep = frameSkip - 8;
    }
    if (keeperStep < 4) {
      keeperStep = 4;
    }
  }

  private void animateDive(Graphics g) {

    // Ball frame by progress: frame 0 for the first third of the path, frame 3 for the second and
    // frame 4 for the last, which also changes drawBall's offset.
    if (pathIdx < (ballPath.length / 3)) {
      ballFrame = 0;
    }
    else if (pathIdx < ( (2 * ballPath.length) / 3)) {
      ballFrame = 3;
    }
    else if (pathIdx < ballPath.length) {
      ballFrame = 4;
    }

    // Advances the ball by frameSkip points. The switch to state 5 below takes effect on the next
    // render, so this frame still draws the last point.
    for (int i = 0; i < frameSkip; i++) {
      pathIdx++;
    }

    if (pathIdx >= ballPath.length) {
      state = 5;
    }

    keeperPose = 1;
    // The keeper starts late enough to arrive with the ball: he moves once the ball's frames so
    // far reach its total frames minus the frames the keeper needs. For example, an 80-point
    // ballPath at frameSkip 8 takes 10 frames and a 20-point keeperPath at step 4 needs 5, so the
    // keeper starts when pathIdx reaches 40; until then he stays in standing pose 1.
    if ( (pathIdx / frameSkip) >= (ballPath.length / frameSkip) - (keeperPath.length /
        keeperStep)) {
      for (int j = 0; j < keeperStep; j++) {
        keeperPathIdx++;
      }
      keeperPose = poseIdx;

      // The keeper stops at the last point of his path and holds it while the ball is still
      // flying.
      if (keeperPathIdx >= (keeperPath.length - 1)) {
        keeperPathIdx = (keeperPath.length - 1);
      }
    }

    // pathIdx can run past the end by up to frameSkip-1 points, so it is clamped and the ball is
    // drawn on its final point.
    if (pathIdx >= ballPath.length) {
      pathIdx = ballPath.length - 1;
    }

    if (keeperPathIdx >= keeperPath.length) {
      keeperPathIdx = keeperPath.length - 1;
    }

    ballX = ballPath[pathIdx][0];
    ballY = ballPath[pathIdx][1];

    keeperX = keeperPath[keeperPathIdx][0];
    keeperY = keeperPath[keeperPathIdx][1];

    drawScene(g, 1);
  }

  private void handleShot() {

    // Resets the counters that every outcome animation starts from; later states rely on these
    // zeros, for example when drawKeeperPhase counts animCount up to 20.
    subTick = 0;
    animCount = 0;
    frameIdx = 0;
    phase = 0;
    groundY = 83;

    // The goal mouth covers x 23-105 and y 43-99. Only the aim's landing point is tested, not the
    // ball's path, so only where the ball ends up matters.
    if (inRect( aimX, aimY, 23, 43,
               105, 99)) {
      // has hit the goal
      if (inRect( aimX, aimY,
                 keeperX, keeperY,
                 keeperX + 20, keeperY + 22)) {
        // A save happens when the aim lands in the box reaching 20 pixels right and 22 pixels down
        // from the keeper's final position. kickIndex advances but shotResults stays 0, so the HUD
        // shows this kick as a miss.
        state = 8;
        kickIndex++;
      }
      else {
        state = 6;
        // nextRound ends the game when fewer than 3 of the level's five kicks were goals.
        levelGoals++;
        goals++;
        shotResults[kickIndex] = 1;
        kickIndex++;
        // A goal is worth more at higher levels: 17 at level 1 and 51 at level 3, added to the
        // displayed score.
        scoreTarget = score + level * 17;
      }
    }
    else {
      // Every branch counts the kick. The frame tests below run in order, so a point that lies in
      // both the crossbar band and a post band counts as a crossbar hit, and anything else outside
      // the goal is a wide miss.
      kickIndex++;
      // has NOT hit the goal
      if (inRect( aimX, aimY, 18, 44,
                 106, 47)) {
        // top bar
        state = 9;
      }
      else if (inRect( aimX, aimY,
                      103,
                      44,
                      107, 88)) {
        // side right
        state = 10;
      }
      else if (inRect( aimX, aimY, 18,
                      44, 21, 88)) {
        // side left
        state = 11;
      }
      else {
        // miss
        state = 7;
      }
    }
  }

  // Ball bounces down into the net after a goal
  private void animateBallRoll(Graphics g) {
    // Bounce stages: 1 rises 4 per frame to y 69 and 2 falls back to the floor, 3 rises 3 per
    // frame to 75 and 4 falls, 5 rises 2 per frame to 82 and 6 falls, and 7 means done. Each rise
    // is smaller than the last, and the height of the shot picks where the sequence starts.
    if (phase == 1) {
      ballY--;
      ballY--;
      ballY--;
      ballY--;
      if (ballY < 69) {
        phase = 2;
      }
    }
    else if (phase == 2) {
      ballY++;
      ballY++;
      ballY++;
      ballY++;
      if (ballY > groundY) {
        ballY = groundY;
        phase = 3;
      }
    }
    else if (phase == 3) {
      ballY--;
      ballY--;
      ballY--;
      if (ballY < 75) {
        phase = 4;
      }
    }
    else if (phase == 4) {
      ballY++;
      ballY++;
      ballY++;
      if (ballY > groundY) {
        ballY = groundY;
        phase = 5;
      }
    }
    else if (phase == 5) {
      ballY--;
      ballY--;
      if (ballY < 82) {
        phase = 6;
      }
    }
    else if (phase == 6) {
      ballY++;
      ballY++;
      if (ballY > groundY) {
        ballY = groundY;
        phase = 7;
      }
    }
    else {
      // Phases 0 and 7: the keeper and the ball drop 4 pixels per frame together until the keeper
      // is back on y 68 and the ball reaches the floor.
      if (subTick == 0) {
        keeperY++;
        keeperY++;
        ballY++;
        ballY++;
        keeperY++;
        keeperY++;
        ballY++;
        ballY++;
      }
      subTick = (subTick + 1) % frameDiv;

      keeperPose = 1;
      if (keeperY > 68) {
        keeperY = 68;
      }
      if (ballY > groundY) {
        // On the first floor contact the starting bounce depends on aimY. A high shot (aimY 69 or
        // less) gets all three bounces, aimY 72 starts at phase 3, aimY 80 at phase 5, and aimY
        // over 82 skips bouncing with phase 7.
        if (phase == 0) {
          phase = 1;
          if (aimY > 69) {
            phase = 3;
          }
          if (aimY > 75) {
            phase = 5;
          }
          if (aimY > 82) {
            phase = 7;
          }
        }
      }
    }

    // The drop in phases 0 and 7 can overshoot groundY; this clamp keeps the ball from sinking
    // below the net floor.
    if (ballY > groundY) {
      ballY = groundY;
    }

    // Moves on to the goal banner only when all three conditions hold, so both the keeper's fall
    // and the last bounce must be finished.
    if ( (keeperY == 68) && (ballY == groundY) && (phase == 7)) {
      state = 15;
    }

    // --- Draw all necessary images to be displayed........
    drawScene(g, 2);
  }

  private void animateWideMiss(Graphics g) {
    // A ball outside the posts keeps drifting outward 1 pixel per frame and sinks while it is
    // above y 30; ballFrame steps to 3 and then 4 as subTick counts up.
    if (ballY < 30) {
      ballY++;
    }
    if (ballX > 107) {
      ballX++;
    }
    if (ballX < 18) {
      ballX--;
    }

    subTick++;

    if (subTick < 20) {
      ballFrame = 3;
    }
    else if (subTick < 40) {
      ballFrame = 4;
    }

    // The keeper falls back to the ground line at 4 pixels per frame.
    keeperY++;
    keeperY++;
    keeperY++;
    keeperY++;

    keeperPose = 1;

    if (keeperY > 68) {
      keeperY = 68;
    }

    // --- Draw all necessary images to be displayed........
    drawKeeperPhase(g, 3);

    if ( (subTick == 40) && (keeperY == 68)) {
      state = 12;
    }
  }

  private void animateBallCatch(Graphics g) {
    // The keeper and the ball he holds fall 4 pixels per step. The ball is placed at the keeper's
    // hands (+10, +11) every frame, so the two stay together.
    if (subTick == 0) {
      keeperY++;
      keeperY++;
      ballY++;
      ballY++;
      keeperY++;
      keeperY++;
      ballY++;
      ballY++;
    }
    subTick = (subTick + 1) % frameDiv;

    keeperPose = 0;
    if (keeperY > 68) {
      keeperY = 68;
      // Once the keeper lands, the clearing kick (state 18) follows, with animCount still 0 from
      // handleShot.
      state = 18;
    }

    ballX = keeperX + 10;
    ballY = keeperY + 11;

    // --- Draw all necessary images to be displayed........
    drawScene(g, 1);
  }

  private void animateCrossbarHit(Graphics g) {
    // Off the crossbar the ball rises 4 pixels per frame, and it drifts outward only if it was
    // already near a post (x below 31 or above 92).
    ballY--;
    ballY--;
    ballY--;
    ballY--;
    if (ballX < 31) {
      ballX--;
    }
    if (ballX > 92) {
      ballX++;
    }

    subTick++;
    if (subTick < 10) {
      ballFrame = 2;
    }
    else if (subTick < 20) {
      ballFrame = 0;
    }
    if ( (subTick == 30) && (keeperY == 68)) {
      state = 12;
    }

    keeperY++;
    keeperY++;
    keeperY++;
    keeperY++;

    keeperPose = 1;
    if (keeperY > 68) {
      keeperY = 68;
    }

    // --- Draw all necessary images to be displayed........
    drawKeeperPhase(g, 2);

  }

  private void animateRightPostHit(Graphics g) {
    // Off the right post the ball flies right at 3 pixels per frame, rising if it hit above y 66
    // and dropping otherwise.
    ballX++;
    ballX++;
    ballX++;
    if (ballY < 66) {
      ballY--;
    }
    else {
      ballY++;
    }

    if (subTick < 4) {
      ballFrame = 2;
    }
    else {
      ballFrame = 0;
    }

    keeperY++;
    keeperY++;
    keeperY++;
    keeperY++;

    keeperPose = 1;

    if (keeperY > 68) {
      keeperY = 68;
      if (ballX > 130) {
        state = 12;
      }
    }

    // --- Draw all necessary images to be displayed........
    drawKeeperPhase(g, 2);
  }

  private void animateLeftPostHit(Graphics g) {
    // Mirror of animateRightPostHit: the ball flies left at 3 pixels per frame.
    ballX--;
    ballX--;
    ballX--;
    if (ballY < 66) {
      ballY--;
    }
    else {
      ballY++;
    }

    if (subTick < 4) {
      ballFrame = 2;
    }
    else {
      ballFrame = 0;
    }

    keeperY++;
    keeperY++;
    keeperY++;
    keeperY++;

    keeperPose = 1;

    if (keeperY > 68) {
      keeperY = 68;
      if (ballX < -5) {
        state = 12;
      }
    }

    // --- Draw all necessary images to be displayed........
    drawKeeperPhase(g, 2);
  }

  // Modes: 0-3
  private void drawKeeperPhase(Graphics g, int mode) {
    // The mode picks the scene layering: 0 uses drawScene type 2 (keeper over the ball), 2 uses
    // type 1, and 3 uses type 3 (ball behind the net). Any other mode draws nothing but is still
    // counted.
    if (mode == 0) {
      drawScene(g, 2);
    }
    if (mode == 2) {
      drawScene(g, 1);
    }
    if (mode == 3) {
      drawScene(g, mode);
    }

    // Modes 2 and 3 add sprite 1 at (22, 35) on top of the scene.
    if (mode == 3) {
      drawSprite(g, 1, 22, 35, 0);
    }
    if (mode == 2) {
      drawSprite(g, 1, 22, 35, 0);
    }

    // Every caller leads to state 13 after 20 calls. animCount is reset by handleShot before each
    // shot. outImg is dropped so it is reloaded only when needed.
    animCount++;
    if (animCount == 20) {
      outImg = null;
      state = 13;
      celebTicks = 0;
      subTick = 0;
      frameIdx = 0;
    }
  }

  private void animateCelebrate(Graphics g) {
    int kframe = 0;
    int keeperFlip = 1;
    // The keeper is put on the ground line in case the animation was entered in the middle of a
    // fall.
    keeperY = 68;

    // subTick alternates between 0 and 1, so the keeper moves only on every other frame; frameIdx
    // cycles from 0 to 5 through dance frames 0, 1, 2, 1, 2, 1.
    subTick = (subTick + 1) % 2;
    frameIdx = (frameIdx + 1) % 6;
    celebTicks++;

    switch (frameIdx) {
      case 0:
        kframe = 0;
        break;
      case 1:
        kframe = 1;
        break;
      case 2:
        kframe = 2;
        break;
      case 3:
        kframe = 1;
        break;
      case 4:
        kframe = 2;
        break;
      case 5:
        kframe = 1;
        break;
    }

    // On ticks 1-3 the sprite is mirrored and steps left; from tick 4 on it is unflipped and steps
    // right. Because drawKeeperPhase leaves subTick at 0, the only moves happen on tick 2 (left)
    // and tick 4 (right), so the keeper ends where he started.
    if ( (celebTicks >= 1) && (celebTicks <= 3)) {
      keeperFlip = 1;
      if (subTick == 0) {
        keeperX--;
      }
    }
    else {
      keeperFlip = 0;
      if (subTick == 0) {
        keeperX++;
      }
    }

    // The dance lasts five frames in all, and its images are freed before the walk back.
    if (celebTicks == 5) {
      celebTicks = 0;
      celebImgs[0] = null;
      celebImgs[1] = null;
      celebImgs[2] = null;
      state = 14;
    }

    // --- Draw all necessary images to be displayed........
    drawSprite(g, 67, 0, 0, 0);
    drawSprite(g, flagFrames[teamIndex], 0, 0, 0);
    drawSprite(g, 4, 18, 43, 0);
    // 8192 flips the sprite horizontally
    drawSprite(g, celebFrames[kframe], keeperX - 1, keeperY, 8192 * keeperFlip);
    drawSprite(g, 3, 0, 0, 0); // left posts

    // Top panel
    drawHud(g);
  }

  private void animateKeeperWalk(Graphics g) {
    int frame;

    // Walks 3 pixels per frame towards x 52 and snaps to 52 on an overshoot; from 100, for
    // example, it takes 16 frames.
    subTick = (subTick + 1) % 1;
    frameIdx = (frameIdx + 1) % 8;

    if (keeperX != 52) {
      if (keeperX < 52) {
        if (subTick == 0) {
          keeperX++;
          keeperX++;
          keeperX++;
        }

        if (keeperX > 52) {
          keeperX = 52;
        }
        facing = 0;
      }
      else if (keeperX > 52) {
        if (subTick == 0) {
          keeperX--;
          keeperX--;
          keeperX--;
        }

        if (keeperX < 52) {
          keeperX = 52;
        }
        facing = 1;
      }

      // --- Draw all necessary images to be displayed........
      drawSprite(g, 67, 0, 0, 0);
      drawSprite(g, flagFrames[teamIndex], 0, 0, 0);

      drawSprite(g, 4, 18, 43, 0);

      // frameIdx runs from 0 to 7, so frameIdx/4 shows the first two walk frames for four frames
      // each.
      frame = walkFrames[frameIdx / 4];
      drawSprite(g, frame, keeperX, keeperY, 8192 * facing);

      drawSprite(g, 3, 0, 0, 0); // left posts

      // Top panel
      drawHud(g);
    }
    else {
      // keeper in position
      walkImgs[0] = null;
      walkImgs[1] = null;
      walkImgs[2] = null;

      // Back in the middle the kick is over: nextRound sets the next state (aiming, level end or
      // game over), and this frame draws the keeper standing.
      nextRound();

      keeperPose = 2;

      // ----------------------------- draw ready keeper shot
      drawSprite(g, 67, 0, 0, 0);
      drawSprite(g, flagFrames[teamIndex], 0, 0, 0);

      drawSprite(g, 4, 18, 43, 0);

      drawSprite(g, keeperFrames[keeperPose], keeperX, keeperY, 0);
      drawSprite(g, 3, 0, 0, 0); // left posts

      // Top panel
      drawHud(g);
    }

    // Top panel
    drawHud(g);
  }

  private void animateGoalReveal(Graphics g) {
    drawScene(g, 2);
    // Banner timing by animCount: frames 0, 1, 2-3 and 4-5 build the banner up, then the last
    // image blinks on at 8-9 and 12-13 and off in between, and at 16 the keeper runs to the side.
    // Each earlier image is freed once the next one has been shown.
    if (animCount < 1) {
      drawSprite(g, goalFrames[0], 22, 33, 0);
    }
    else if (animCount < 2) {
      goalImgs[0] = null;
      drawSprite(g, goalFrames[1], 22, 33, 0);
    }
    else if (animCount < 4) {
      goalImgs[1] = null;
      drawSprite(g, goalFrames[2], 22, 33, 0);
    }
    else if (animCount < 6) {
      goalImgs[2] = null;
      drawSprite(g, goalFrames[3], 22, 33, 0);
    }
    else if (animCount >= 8) {
      if (animCount < 10) {
        drawSprite(g, goalFrames[3], 22, 33, 0);
      }
      else if ( (animCount >= 12) && (animCount < 14)) {
        drawSprite(g, goalFrames[3], 22, 33, 0);
      }
    }
    animCount++;
    if (animCount == 16) {
      goalImgs[3] = null;
      state = 16;
    }
  }

  private void animateKeeperMove(Graphics g) {
    // The keeper runs 12 pixels per frame to the nearer goal edge: towards x 18 from 52 or less,
    // and towards x 87 from 53-87. From beyond 87 he first steps left into the 53-87 band and then
    // runs right, for example 100, 88, 76, then 88 clamped to 87.
    subTick = (subTick + 1) % 1;
    atEdge = false;

    if (keeperX <= 52) {
      if (keeperX >= 18) {
        facing = 1;
        if (subTick == 0) {
          keeperX--;
          keeperX--;
          keeperX--;
          keeperX--;
          keeperX--;
          keeperX--;
          keeperX--;
          keeperX--;
          keeperX--;
          keeperX--;
          keeperX--;
          keeperX--;
        }
        if (keeperX < 18) {
          keeperX = 18;
        }
        if (keeperX == 18) {
          atEdge = true;
        }
      }
      // From left of 18 he steps right first, and the next frame's leftward run clamps at the
      // edge, for example 10, 22, then 10 clamped to 18.
      if (keeperX < 18) {
        facing = 0;
        if (subTick == 0) {
          keeperX++;
          keeperX++;
          keeperX++;
          keeperX++;
          keeperX++;
          keeperX++;
          keeperX++;
          keeperX++;
          keeperX++;
          keeperX++;
          keeperX++;
          keeperX++;
        }
      }
    }
    else if (keeperX <= 87) {
      facing = 0;
      if (subTick == 0) {
        keeperX++;
        keeperX++;
        keeperX++;
        keeperX++;
        keeperX++;
        keeperX++;
        keeperX++;
        keeperX++;
        keeperX++;
        keeperX++;
        keeperX++;
        keeperX++;
      }
      if (keeperX > 87) {
        keeperX = 87;
      }
      if (keeperX == 87) {
        atEdge = true;
      }
    }
    else {
      facing = 1;
      if (subTick == 0) {
        keeperX--;
        keeperX--;
        keeperX--;
        keeperX--;
        keeperX--;
        keeperX--;
        keeperX--;
        keeperX--;
        keeperX--;
        keeperX--;
        keeperX--;
        keeperX--;
      }
    }

    // --- Draw all necessary images to be displayed........
    drawSprite(g, 2, 0, 0, 0);
    drawSprite(g, flagFrames[teamIndex], 0, 0, 0);

    drawSprite(g, 4, 18, 43, 0);

    // frameIdx runs from 0 to 5, so frameIdx/2 cycles through all three walk frames.
    drawSprite(g, walkFrames[frameIdx / 2], keeperX, keeperY, 8192 * facing);

    drawSprite(g, 3, 0, 0, 0);

    // Top panel
    drawHud(g);

    frameIdx = (frameIdx + 1) % 6;

    // Reaching an edge frees the walk images and starts the wall animation from frame 0.
    if (atEdge) {
      walkImgs[0] = null;
      walkImgs[1] = null;
      walkImgs[2] = null;
      state = 17;
      frameIdx = 0;
    }
  }

  // Keeper wall animation at the edge of the goal
  private void animateKeeperWall(Graphics g) {
    int frame;
    // frameIdx rises by 3 per frame, so frameIdx/5 over 0, 3, 6, 9 and 12 shows wall frames 0, 0,
    // 1, 1 and 2; at 15 the keeper walks back (state 14).
    switch (frameIdx / 5) {
      case 0:
        frame = 0;
        break;
      case 1:
        frame = 1;
        break;
      case 2:
        frame = 2;
        break;
      case 3:
        frame = 1;
        break;
      case 4:
        frame = 2;
        break;
      case 5:
        frame = 1;
        break;
      case 6:
        frame = 2;
        break;
      default:
        frame = 0;
        break;
    }

    // --- Draw all necessary images to be displayed........
    drawSprite(g, 67, 0, 0, 0);
    drawSprite(g, flagFrames[teamIndex], 0, 0, 0);
    drawSprite(g, 4, 18, 43, 0);
    drawSprite(g, wallFrames[frame], keeperX, keeperY, 8192 * facing);
    drawSprite(g, 3, 0, 0, 0);

    // Top panel
    drawHud(g);

    frameIdx++;
    frameIdx++;
    frameIdx++;
    if (frameIdx >= 15) {
      frameIdx = 0;
      wallImgs[0] = null;
      wallImgs[1] = null;
      wallImgs[2] = null;
      state = 14;
    }
  }

  private void animateKeeperClear(Graphics g) {
    // --- Draw all necessary images to be displayed........
    drawSprite(g, 67, 0, 0, 0);
    drawSprite(g, flagFrames[teamIndex], 0, 0, 0);

    drawSprite(g, 4, 18, 43, 0);

    // animCount 0-4 shows the five clearing frames. From 5 on the keeper stands in keeperPose
    // while the ball rises 11 pixels per frame and shrinks through ball frames 2, 1 and 0.
    if (animCount < 1) {
      drawSprite(g, clearFrames[0], keeperX, keeperY, 0);
    }
    else if (animCount < 2) {
      drawSprite(g, clearFrames[1], keeperX, keeperY, 0);
    }
    else if (animCount < 3) {
      drawSprite(g, clearFrames[2], keeperX, keeperY, 0);
    }
    else if (animCount < 4) {
      drawSprite(g, clearFrames[3], keeperX, keeperY, 0);
    }
    else if (animCount < 5) {
      drawSprite(g, clearFrames[4], keeperX, keeperY, 0);
    }
    else {
      // keeperPose is still 0 here, as animateBallCatch left it.
      drawSprite(g, keeperFrames[keeperPose], keeperX, keeperY, 0);
      ballY--;
      ballY--;
      ballY--;
      ballY--;
      ballY--;
      ballY--;
      ballY--;
      ballY--;
      ballY--;
      ballY--;
      ballY--;

      if (animCount < 8) {
        // The ball is drawn at ballX and ballY without drawBall's offset.
        drawSprite(g, ballFrames[2], ballX, ballY, 0);
      }
      else if (animCount < 13) {
        drawSprite(g, ballFrames[1], ballX, ballY, 0);
      }
      else if (animCount < 17) {
        drawSprite(g, ballFrames[0], ballX, ballY, 0);
      }
    }

    animCount++;

    // After 17 frames the clearing images are freed and the next kick or the level screen is set
    // up.
    if (animCount == 17) {
      clearImgs[0] = null;
      clearImgs[1] = null;
      clearImgs[2] = null;
      clearImgs[3] = null;
      clearImgs[4] = null;

      nextRound();
    }

    // The posts and the HUD are drawn last so that they sit over the keeper and the ball.
    drawSprite(g, 3, 0, 0, 0);

    // Top panel
    drawHud(g);

  }

  private void drawBall( Graphics g, int bx, int by) {
    // Offset from the ball's reference point to the sprite's top-left corner: (-7,-7) for frame 0,
    // (-6,-6) for 1, (-5,-5) for 2 and 3 and (-4,-4) for 4; any other value keeps (-7,-7).
    int i = -7;
    int j = -7;
    switch (ballFrame) {
      case 0:
        i = -7;
        j = -7;
        break;
      case 1:
        i = -6;
        j = -6;
        break;
      case 2:
        i = -5;
        j = -5;
        break;
      case 3:
        i = -5;
        j = -5;
        break;
      case 4:
        i = -4;
        j = -4;
        break;
    }
    drawSprite(g, ballFrames[ ballFrame], bx + i, by + j, 0);
  }

  private void drawScene( Graphics g, int sceneType) {

    // Every scene starts from the cached crowd-and-flag background (sprite 67) and ends with the
    // post and crossbar image and the HUD, so those two always cover whatever is drawn in between.
    drawSprite(g, 67, 0, 0, 0);

    // Type 1 draws the ball in front of the keeper and the net; used while aiming and during the
    // flight.
    if (sceneType == 1) {
      // draw net
      drawSprite(g, 4, 18, 43, 0);

      // draw keeper
      drawSprite(g, keeperFrames[keeperPose], keeperX, keeperY, 0);

      // draw ball
      drawBall(g, ballX, ballY);

    }
    // Type 2 draws the keeper in front of the ball; used once the ball is in the net.
    if (sceneType == 2) {
      // draw net
      drawSprite(g, 4, 18, 43, 0);

      // draw ball
      drawBall(g, ballX, ballY);

      // draw keeper
      drawSprite(g, keeperFrames[keeperPose], keeperX, keeperY, 0);
    }
    // Type 3 draws the ball behind the net; used for wide misses.
    if (sceneType == 3) {
      // draw ball
      drawBall(g, ballX, ballY);

      // draw net
      drawSprite(g, 4, 18, 43, 0);

      // draw keeper
      drawSprite(g, keeperFrames[keeperPose], keeperX, keeperY, 0);
    }

    drawSprite(g, 3, 0, 0, 0);

    // Top panel
    drawHud(g);
  }

  // Score, level, power bar, kick results and wind on the HUD
  private void drawHud(Graphics g) {
    // The score is drawn at x 102 and the level at x 73 on the top line, both read fresh each
    // frame.
    Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    g.setFont(f);

    // Values on HUD
    g.setColor(0xffffff);
    g.drawString(String.valueOf(score), 102, 2, 0);
    g.drawString(String.valueOf(level), 73, 2, 0);

    // Power
    g.setColor(0x00ff00);
    // The power bar is powerLevel pixels wide (0-19, briefly 20) and starts at x 16 on the bottom
    // line.
    g.fillRect(16, 120, powerLevel, 5);

    // Swing position
    g.fillRect( 105 + swingPos, 120, 3, 5);
    g.setColor(0x00ff00);

    // Draw Red/Green balls
    switch (kickIndex) {
      // Five ball slots 8 pixels apart from x 3. Slots below kickIndex show a goal (sprite 6) or a
      // miss (sprite 7) from shotResults, and the rest show a fresh ball (sprite 5). The 7x2 bar
      // marks the next kick at x = 3 + 8*kickIndex, so kickIndex 2 puts it at 19; once all five
      // kicks are taken no bar is drawn.
      case 0:
        drawSprite(g, 5, 3, 2, 0);
        drawSprite(g, 5, 11, 2, 0);
        drawSprite(g, 5, 19, 2, 0);
        drawSprite(g, 5, 27, 2, 0);
        drawSprite(g, 5, 35, 2, 0);

        g.fillRect(3, 11, 7, 2);
        break;
      case 1:
        if (shotResults[0] == 1) {
          drawSprite(g, 6, 3, 2, 0);
        }
        else {
          drawSprite(g, 7, 3, 2, 0);
        }
        drawSprite(g, 5, 11, 2, 0);
        drawSprite(g, 5, 19, 2, 0);
        drawSprite(g, 5, 27, 2, 0);
        drawSprite(g, 5, 35, 2, 0);

        g.fillRect(11, 11, 7, 2);
        break;
      case 2:
        if (shotResults[0] == 1) {
          drawSprite(g, 6, 3, 2, 0);
        }
        else {
          drawSprite(g, 7, 3, 2, 0);
        }

        if (shotResults[1] == 1) {
          drawSprite(g, 6, 11, 2, 0);
        }
        else {
          drawSprite(g, 7, 11, 2, 0);
        }
        drawSprite(g, 5, 19, 2, 0);
        drawSprite(g, 5, 27, 2, 0);
        drawSprite(g, 5, 35, 2, 0);

        g.fillRect(19, 11, 7, 2);
        break;
      case 3:
        if (shotResults[0] == 1) {
          drawSprite(g, 6, 3, 2, 0);
        }
        else {
          drawSprite(g, 7, 3, 2, 0);
        }

        if (shotResults[1] == 1) {
          drawSprite(g, 6, 11, 2, 0);
        }
        else {
          drawSprite(g, 7, 11, 2, 0);
        }

        if (shotResults[2] == 1) {
          drawSprite(g, 6, 19, 2, 0);
        }
        else {
          drawSprite(g, 7, 19, 2, 0);
        }
        drawSprite(g, 5, 27, 2, 0);
        drawSprite(g, 5, 35, 2, 0);

        g.fillRect(27, 11, 7, 2);
        break;
      case 4:
        if (shotResults[0] == 1) {
          drawSprite(g, 6, 3, 2, 0);
        }
        else {
          drawSprite(g, 7, 3, 2, 0);
        }

        if (shotResults[1] == 1) {
          drawSprite(g, 6, 11, 2, 0);
        }
        else {
          drawSprite(g, 7, 11, 2, 0);
        }

        if (shotResults[2] == 1) {
          drawSprite(g, 6, 19, 2, 0);
        }
        else {
          drawSprite(g, 7, 19, 2, 0);
        }

        if (shotResults[3] == 1) {
          drawSprite(g, 6, 27, 2, 0);
        }
        else {
          drawSprite(g, 7, 27, 2, 0);
        }
        drawSprite(g, 5, 35, 2, 0);

        g.fillRect(35, 11, 7, 2);
        break;
      case 5:
        if (shotResults[0] == 1) {
          drawSprite(g, 6, 3, 2, 0);
        }
        else {
          drawSprite(g, 7, 3, 2, 0);
        }

        if (shotResults[1] == 1) {
          drawSprite(g, 6, 11, 2, 0);
        }
        else {
          drawSprite(g, 7, 11, 2, 0);
        }

        if (shotResults[2] == 1) {
          drawSprite(g, 6, 19, 2, 0);
        }
        else {
          drawSprite(g, 7, 19, 2, 0);
        }

        if (shotResults[3] == 1) {
          drawSprite(g, 6, 27, 2, 0);
        }
        else {
          drawSprite(g, 7, 27, 2, 0);
        }

        if (shotResults[4] == 1) {
          drawSprite(g, 6, 35, 2, 0);
        }
        else {
          drawSprite(g, 7, 35, 2, 0);
        }
        break;
    }
    // The wind marker sits on the bottom line between the power bar and the swing marker.
    drawWindIndicator(g);
  }

  public void onKey(int key) {
    // respond to keys in aiming state
    if (state == 1) {
      // Direction keys set a constant aim velocity of 3 pixels per frame that lasts until
      // onKeyRelease clears it, so holding two keys moves the aim diagonally.
      switch (key) {
        // Both this soft key and '5' move from aiming to the swing phase. Releasing '5' in
        // state 2 fires the kick.
        case -6:
          // start shoot
          state = 2;
          break;
        case Canvas.KEY_NUM2:
          // up
          aimVelY = -3;
          break;
        case Canvas.KEY_NUM4:
          // left
          aimVelX = -3;
          break;
        case Canvas.KEY_NUM5:
          // start shoot
          state = 2;
          break;
        case Canvas.KEY_NUM6:
          // right
          aimVelX = 3;
          break;
        case Canvas.KEY_NUM8:
          // down
          aimVelY = 3;
          break;
      }
    }

    // Key -7 leaves play, or any menu subscreen, for the main menu. The state is stored in
    // lastState so that Continue can resume it, and the cursor lands on Continue.
    if (key == -7) {
      if ( (state != 0) || (subState != 0)) {
        // Go back to menu
        lastState = state;
        state = 0;
        releaseGameImages();
        subState = 0;
        menuCursor = 1;
      }
    }

    // any key skips the shot animations
    if ( (state >= 6) && (state <= 18)) {
      // Any key during an outcome animation jumps straight to the next kick. handleShot has
      // already counted and scored the kick, so skipping only drops the animation, and the return
      // stops the key from also acting on the menu.
      nextRound();
      return;
    }

    if ( (state == 0)) { // Main Menu
      // Menu keys do nothing until the intro has run its 30 frames.
      if (introTicks >= introTotal) {

        // Name entry takes every key and returns, so the general menu keys below never see them.
        if (subState == 6) {
          // The name input interface
          switch (key) {
            // Characters 1-5 are stored in lowercase while the first stays uppercase, matching how
            // drawNameEntry shows them.
            case -6:
              // OK and done with entry
			  for(int x=1; x<6;x++)
			  {
                  nameChars[x] = Character.toLowerCase(nameChars[x]);
			  }
              // shift lower scores down
              for (int i = 4; i > insertSlot; i--) {
                // Rows are shifted from the bottom up so each row is copied before it is
                // overwritten. With insertSlot 2, for example, row 3 is copied to 4, then row 2 to
                // 3, the new entry is written at 2, and the old row 4 is lost.
                HighScores.saveScore( i, HighScores.getScore(i - 1), HighScores.getName(i - 1));
              }
              // save user record
              HighScores.saveScore( insertSlot, score, String.valueOf(nameChars));
              // load high score list
              loadHighScoreLabels();
              subState = 2;
              menuCursor = 0;
              break;
            // Up cycles from space through A to Z and back to space; down (key 8) runs the same
            // ring the other way.
            case Canvas.KEY_NUM2:
              // up
              if (nameChars[nameCursor] == ' ') {
                nameChars[nameCursor] = 'A';
              }
              else if (nameChars[nameCursor] == 'Z') {
                nameChars[nameCursor] = ' ';
              }
              else {
                nameChars[nameCursor]++;
                if (nameChars[nameCursor] > 'Z') {
                  nameChars[nameCursor] = 'A';
                }
              }
              break;
            case Canvas.KEY_NUM4:
              // left
              nameCursor--;
              // Left and right wrap the cursor around the six positions.
              if (nameCursor < 0) {
                nameCursor = 5;
              }
              break;
            // The 5 key saves the name exactly as the -6 key does.
            case Canvas.KEY_NUM5:
			  for(int x=1; x<6;x++)
			  {
                  nameChars[x] = Character.toLowerCase(nameChars[x]);
			  }
              // shift lower scores down
              for (int i = 4; i > insertSlot; i--) {
                HighScores.saveScore( i, HighScores.getScore(i - 1), HighScores.getName(i - 1));
              }
              // save user record
              HighScores.saveScore( insertSlot, score, String.valueOf(nameChars));
              // load high score list
              loadHighScoreLabels();
              subState = 2;
              menuCursor = 0;
              break;
            case Canvas.KEY_NUM6:
              // right
              nameCursor++;
              if (nameCursor > 5) {
                nameCursor = 0;
              }
              break;
            case Canvas.KEY_NUM8:
              // down
              if (nameChars[nameCursor] == ' ') {
                nameChars[nameCursor] = 'Z';
              }
              else if (nameChars[nameCursor] == 'A') {
                nameChars[nameCursor] = ' ';
              }
              else {
                nameChars[nameCursor]--;
                if (nameChars[nameCursor] < 'A') {
                  nameChars[nameCursor] = 'Z';
                }
              }
              break;
          }
          return;
        }
        // Keys -6 and 5 both act as select, with identical branches below; keys 2, 4, 6 and 8 move
        // the cursor or change the team depending on subState.
        switch (key) {
          case -6:
            if (subState == 0) { // From Main Menu
              if (menuCursor == 0) {
                // new game: show team selection
                subState = 1;
                menuCursor = 0;
                return;
              }
              if (menuCursor == 1) { // Continue: resume the interrupted game if there is one
                if (lastState < 1) {
                  subState = 1;
                  menuCursor = 0;
                  return;
                }
                else {
                  releaseMenuImages();
                  // Resumes play at the stored state after freeing the menu images; subState stays
                  // 0, so a later return to the menu lands on the main menu.
                  state = lastState;
                }
              }
              if (menuCursor == 2) { // High scores
                loadHighScoreLabels();
                subState = 2;
                menuCursor = 0;
                return;
              }
              if (menuCursor == 3) {
                subState = 3;
                menuCursor = 1;
                helpPage = 0;
                return;
              }
              if (menuCursor == 4) {
                subState = 4;
                menuCursor = 0;
                return;
              }
              if (menuCursor == 5) { // Exit
                // Exiting is handed to the parent canvas.
                canvas.quitGame();
              }
            } // End From Main Menu State
            if (subState == 1) { // From Choose Team Menu
              if (menuCursor == 0) {
                // start loading the game
                subState = 9;
                // Starts the two-frame loading screen, after which drawLoading resets the game.
                loadState = 0;
                return;
              }
              if (menuCursor == 1) { // Exit
                subState = 0;
                menuCursor = 0;
                return;
              }
            } // From Choose Team Menu
            if (subState == 2) { // From High Scores Menu
              subState = 0;
              menuCursor = 2; // Leave last on cursor
              return;
            }
            if (subState == 3) {
              // Each select shows the next of the four help pages; after the last page it returns
              // to the main menu with Help highlighted.
              helpPage++;
              if (helpPage == 4) {
                // Go back to main menu
                helpPage = 0;
                subState = 0;
                menuCursor = 3;
                return;
              }
            }
            if (subState == 4) {
              if (menuCursor == 0) {
                subState = 5;
                menuCursor = 0;
                return;
              }
              if (menuCursor == 1) {
                subState = 0;
                menuCursor = 4;
                return;
              }
            }
            if (subState == 5) { // From Credits back to About
              subState = 4;
              menuCursor = 1;
              return;
            }
            if (subState == 7) {
              // next level
              releaseMenuImages();
              // Level end: select goes straight back to aiming, because nextRound has already set
              // up the new level.
              state = 1;
              return;
            }
            if (subState == 8) {
              // game over: check for a new high score
              checkHighScore();
              // Game over: decides between name entry and the score list.
              return;
            }
            break;
          case Canvas.KEY_NUM2:
            // up
            if (subState == 0) {
              // Up on the main menu skips Continue when there is nothing to resume, so from 2 the
              // cursor goes to 1 and then on to 0; from 0 it wraps to 5.
              menuCursor -= 1;
              if ( (lastState < 1) &&
                  (menuCursor == 1)) {
                menuCursor -= 1;
              }
              if (menuCursor < 0) {
                menuCursor = 5;
              }
            }
            if (subState == 1) {
              menuCursor -= 1;
              if (menuCursor < 0) {
                menuCursor = 1;
              }
            }
            if (subState == 3) {
              if (menuCursor == 2) {
                menuCursor = 0;
              }
              else {
                menuCursor = 2;
              }
            }
            if (subState == 4) {
              menuCursor -= 1;
              if (menuCursor < 0) {
                menuCursor = 1;
              }
            }
            break;
          case Canvas.KEY_NUM4:
            // left
            if (subState == 1) {
              // Left and right cycle teamIndex over the three flags, wrapping at both ends.
              teamIndex--;
              if (teamIndex < 0) {
                teamIndex = 2;
              }
            }
            if (subState == 3) {
              if (menuCursor == 0) {
                menuCursor = 1;
              }
              else {
                menuCursor = 0;
              }
            }
            break;
          case Canvas.KEY_NUM5:
            if (subState == 0) { // From Main Menu
              if (menuCursor == 0) {
                // new game: show team selection
                subState = 1;
                menuCursor = 0;
                return;
              }
              if (menuCursor == 1) { // Continue: resume the interrupted game if there is one
                if (lastState < 1) {
                  subState = 1;
                  menuCursor = 0;
                  return;
                }
                else {
                  releaseMenuImages();
                  state = lastState;
                }
              }
              if (menuCursor == 2) { // High scores
                loadHighScoreLabels();
                subState = 2;
                menuCursor = 0;
                return;
              }
              if (menuCursor == 3) {
                subState = 3;
                menuCursor = 1;
                helpPage = 0;
                return;
              }
              if (menuCursor == 4) {
                subState = 4;
                menuCursor = 0;
                return;
              }
              if (menuCursor == 5) { // Exit
                canvas.quitGame();
              }
            } // End From Main Menu State
            if (subState == 1) { // From Choose Team Menu
              if (menuCursor == 0) {
                // start loading the game
                subState = 9;
                loadState = 0;
                return;
              }
              if (menuCursor == 1) { // Exit
                subState = 0;
                menuCursor = 0;
                return;
              }
            } // From Choose Team Menu
            if (subState == 2) { // From High Scores Menu
              subState = 0;
              menuCursor = 2; // Leave last on cursor
              return;
            }
            if (subState == 3) {
              helpPage++;
              if (helpPage == 4) {
                // Go back to main menu
                helpPage = 0;
                subState = 0;
                menuCursor = 3;
                return;
              }
            }
            if (subState == 4) {
              if (menuCursor == 0) {
                subState = 5;
                menuCursor = 0;
                return;
              }
              if (menuCursor == 1) {
                subState = 0;
                menuCursor = 4;
                return;
              }
            }
            if (subState == 5) { // From Credits back to About
              subState = 4;
              menuCursor = 1;
              return;
            }
            if (subState == 7) {
              // next level
              releaseMenuImages();
              state = 1;
              return;
            }
            if (subState == 8) {
              // game over: check for a new high score
              checkHighScore();
              return;
            }
            break;
          case Canvas.KEY_NUM6:
            // right
            if (subState == 1) {
              teamIndex++;
              if (teamIndex > 2) {
                teamIndex = 0;
              }
            }
            if (subState == 3) {
              if (menuCursor == 1) {
                menuCursor = 0;
              }
              else {
                menuCursor = 1;
              }
            }
            break;
          case Canvas.KEY_NUM8:
            // down
            if (subState == 0) {
              // Down mirrors up: from 0 with no game to resume it skips 1 and lands on 2, and from
              // 5 it wraps to 0.
              menuCursor += 1;
              if ( (lastState < 1) &&
                  (menuCursor == 1)) {
                menuCursor += 1;
              }
              if (menuCursor > 5) {
                menuCursor = 0;
              }
            }
            if (subState == 1) {
              menuCursor += 1;
              if (menuCursor > 1) {
                menuCursor = 0;
              }
            }
            if (subState == 3) {
              if (menuCursor == 2) {
                menuCursor = 1;
              }
              else {
                menuCursor = 2;
              }
            }
            if (subState == 4) {
              menuCursor += 1;
              if (menuCursor > 1) {
                menuCursor = 0;
              }
            }
            break;
        }
      }
    }
  }

  /**
   * Releasing a direction key stops that axis of aim movement in any state, so a key held while
   * the state changes cannot leave the aim drifting.
   */
  public void onKeyRelease(int key) {
    switch (key) {
      case Canvas.KEY_NUM2:
        // up
        aimVelY = 0;
        break;
      case Canvas.KEY_NUM4:
        // left
        aimVelX = 0;
        break;
      case Canvas.KEY_NUM6:
        // right
        aimVelX = 0;
        break;
      case Canvas.KEY_NUM8:
        // down
        aimVelY = 0;
        break;
    }
    // Releasing 5 in the swing phase fixes swingPos and hands over to setupKick on the next
    // render; the power was already fixed when the key went down.
    if (state == 2) {
      switch (key) {
        case Canvas.KEY_NUM5:
          // start shoot
          state = 3;
          break;
      }
    }
  }

  /**
   * Wakes about once per millisecond and asks the canvas to repaint unless paused. Each render
   * call advances the game by one step, so the game's speed depends on how often render gets
   * called.
   */
  public void run() {
    while (!stopped) {
      try {
        Thread.sleep(1);
      }
      catch (InterruptedException ex) {
      }
      if (!paused) {
        canvas.repaint();
      }
    }
  }

  /**
   * For a positive max the result lies in 0..max-1; callers pass 5, level+4 and 7-level.
   */
  private int randomInt(int max) {
    return Math.abs(rng.nextInt()) % max;
  }

  /**
   * Drops the menu images so the game scene can load its own; drawSprite reloads each one when a
   * menu screen is drawn again.
   */
  private void releaseMenuImages() {
    imgMenuBack = null;
    imgMenuAlt = null;
    imgBall = null;
    imgTeam = null;
    imgGreen = null;
    imgPlateA = null;
    imgPlateB = null;
    imgPlateC = null;
    imgPlateD = null;
    imgPlateE = null;
    imgPlateF = null;
    imgPlateG = null;
    plateImg = null;
  }

  /**
   * Frees every scene, animation and menu image plus the cached background; used when leaving
   * play, at game over and before name entry. Because backBuffer becomes null, the next scene
   * rebuilds it with the current team's flag.
   */
  private void releaseGameImages() {
    // release all images
    targetImg = null;
    outImg = null;
    backImg1 = null;
    backImg2 = null;
    flagImgs[0] = null;
    flagImgs[1] = null;
    flagImgs[2] = null;
    goalImg = null;
    keeperImgs[0] = null;
    keeperImgs[1] = null;
    keeperImgs[2] = null;
    keeperImgs[3] = null;
    keeperImgs[4] = null;
    keeperImgs[5] = null;
    keeperImgs[6] = null;
    keeperImgs[7] = null;
    keeperImgs[8] = null;
    keeperImgs[9] = null;
    keeperImgs[10] = null;
    keeperImgs[11] = null;
    keeperImgs[12] = null;
    keeperImgs[13] = null;
    keeperImgs[14] = null;
    keeperImgs[15] = null;
    keeperImgs[16] = null;
    keeperImgs[17] = null;
    keeperImgs[18] = null;
    goalImgs[0] = null;
    goalImgs[1] = null;
    goalImgs[2] = null;
    goalImgs[3] = null;
    clearImgs[0] = null;
    clearImgs[1] = null;
    clearImgs[2] = null;
    clearImgs[3] = null;
    clearImgs[4] = null;
    ballImgs[0] = null;
    ballImgs[1] = null;
    ballImgs[2] = null;
    ballImgs[3] = null;
    ballImgs[4] = null;
    ballNewImg = null;
    ballGoalImg = null;
    ballMissImg = null;
    imgMenuBack = null;
    imgMenuAlt = null;
    imgIntro = null;
    imgBall = null;
    imgGreen = null;
    imgTeam = null;
    imgPlateC = null;
    imgPlateE = null;
    imgPlateA = null;
    imgPlateB = null;
    imgPlateD = null;
    imgPlateG = null;
    imgPlateF = null;
    celebImgs[0] = null;
    celebImgs[1] = null;
    celebImgs[2] = null;
    walkImgs[0] = null;
    walkImgs[1] = null;
    walkImgs[2] = null;
    wallImgs[0] = null;
    wallImgs[1] = null;
    wallImgs[2] = null;
    windImg = null;
    backBuffer = null;
  }

  /**
   * Prepares the next kick: aiming state, new wind, and the aim centred at (59, 55). Called from
   * the walk-back and clearing animations, and when a key skips an animation.
   */
  private void nextRound() {
    releaseMenuImages();
    state = 1;
    windDir = randomInt( 5);
    aimX = 59;
    aimY = 55;

    // a level ends after five kicks
    if (kickIndex == 5) {
      // After the fifth kick the level closes: the level number goes up and the level summary
      // (subState 7) is shown.
      kickIndex = 0;
      level++;
      state = 0;
      subState = 7;
      savedLevel = level;
      savedScore = score;
      savedGoals = goals;
      // The game is over when the raised level reaches 6, that is after the fifth level, or when
      // fewer than 3 of this level's kicks scored; 2 goals in level 1, for example, ends the game
      // even though level is now 2.
      if ( (level == 6) || (levelGoals < 3)) {
        // Release data and show the game over screen
        releaseGameImages();
        state = 0;
        subState = 8;
        savedLevel = level;
        savedScore = score;
        savedGoals = goals;
      }
      // Clears the per-level tallies for the next level, while goals and score carry over.
      levelGoals = 0;
      shotResults[0] = 0;
      shotResults[1] = 0;
      shotResults[2] = 0;
      shotResults[3] = 0;
      shotResults[4] = 0;
    }
  }

  /**
   * New game, started from the loading screen or after a game over without a high score: level 1,
   * all tallies at zero, and the aiming state. Wind and aim keep their last values.
   */
  private void resetGame() {
    releaseMenuImages();
    state = 1;
    level = 1;
    score = 0;
    scoreTarget = 0;
    goals = 0;
    levelGoals = 0;
    kickIndex = 0;

    shotResults[0] = 0;
    shotResults[1] = 0;
    shotResults[2] = 0;
    shotResults[3] = 0;
    shotResults[4] = 0;
  }

  /**
   * For the first 30 frames only the menu background is shown. Then the plate slides in, and only
   * once it rests at x 4 is the screen for the current subState drawn.
   */
  private void drawMenu(Graphics g) {

    if (introTicks < introTotal) {
      drawSprite(g, 8, 0, 0, 0);
      introTicks++;
    }
    else {
      imgIntro = null;
      drawSprite(g, 8, 0, 0, 0);

      // Animate a plate
      if (panelX > 4) {
        // The plate slides 6 pixels per frame: from 129 it reaches 9 after 20 frames, and the 21st
        // step gives 3, which is set to 4.
        panelX -= 1;
        panelX -= 1;
        panelX -= 1;
        panelX -= 1;
        panelX -= 1;
        panelX -= 1;
        if (panelX < 9) {
          panelX = 4;
        }
        drawSprite(g, 9, panelX, menuTop, 0);
      }
      else {
        // display sub menu
        // display cursor

        switch (subState) {
          // Each screen draws its own plate sprite at (panelX, menuTop).
          case 0: // main menu
            drawMainMenu(g);
            break;
          case 1: // team select
            drawTeamSelect(g);
            break;
          case 2: // hight scores
            drawHighScores(g);
            break;
          case 3: // how to play
            drawHelp(g);
            break;
          case 4: // about
            drawAbout(g);
            break;
          case 5: // credits
            drawCredits(g);
            break;
          case 6: // score entry
            drawNameEntry(g);
            break;
          case 7: // level stats
            drawRoundStats(g);
            break;
          case 8: // end game
            drawEndScreen(g);
            break;
          case 9: // load
            drawLoading(g);
          default:
            break;
        }
      }
    }
  }

  /**
   * Two cursor balls flank the highlighted item. Their x values are set to 20 and 105 after the
   * switch, so menuCursor only moves them vertically.
   */
  private void drawMainMenu(Graphics g) {
    drawSprite(g, 9, panelX, menuTop, 0);
    // Calculate circle placement by menu item
    switch (menuCursor) {
      case 0: // new game
        cursorX1 = 20;
        cursorY1 = 18;
        cursorX2 = 105;
        cursorY2 = 18;
        break;
      case 1: // continue
        cursorX1 = 28;
        cursorY1 = 38;
        cursorX2 = 97;
        cursorY2 = 38;
        break;
      case 2: // high scores
        cursorX1 = 28;
        cursorY1 = 54;
        cursorX2 = 97;
        cursorY2 = 54;
        break;
      case 3: // help
        cursorX1 = 28;
        cursorY1 = 75;
        cursorX2 = 97;
        cursorY2 = 75;
        break;
      case 4: // about
        cursorX1 = 20;
        cursorY1 = 89;
        cursorX2 = 102;
        cursorY2 = 89;
        break;
      case 5: // exit
        cursorX1 = 32;
        cursorY1 = 112;
        cursorX2 = 80;
        cursorY2 = 112;
        break;
      default:
        break;
    }
    cursorX1 = 20;
    cursorX2 = 105;
    // Draw cursor
    drawSprite(g, 11, cursorX1, cursorY1, 0);
    drawSprite(g, 11, cursorX2, cursorY2, 0);
  }

  /**
   * The cursor balls mark Start or Main Menu, and the green marker sits under the selected flag at
   * x 31, 61 or 89.
   */
  private void drawTeamSelect(Graphics g) {
    drawSprite(g, 13, panelX, menuTop, 0);
    int teamX = 0;
    int teamY = 0;
    switch (menuCursor) {
      case 0: // okay
        cursorX1 = 35;
        cursorY1 = 86;
        cursorX2 = 88;
        cursorY2 = 86;
        break;
      case 1: // return to main menu
        cursorX1 = 24;
        cursorY1 = 105;
        cursorX2 = 100;
        cursorY2 = 105;
        break;
    }
    switch (teamIndex) { // change flag with scroller
      case 0:
        teamX = 31;
        teamY = 58;
        break;
      case 1:
        teamX = 61;
        teamY = 58;
        break;
      case 2:
        teamX = 89;
        teamY = 58;
        break;
    }
    // Draw cursor
    drawSprite(g, 11, cursorX1, cursorY1, 0);
    drawSprite(g, 11, cursorX2, cursorY2, 0);
    drawSprite(g, 12, teamX, teamY, 0);
  }

  /**
   * The rows come from menuLabels and menuScores, which loadHighScoreLabels must fill before this
   * screen is shown; names sit at x 16 and scores at x 86, with rows 13 pixels apart.
   */
  private void drawHighScores(Graphics g) {
    drawSprite(g, 14, panelX, menuTop, 0);
    // Font
    Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    g.setFont(f);
    // Color
    g.setColor(0xffffff);
    // Values
    g.drawString(menuLabels[0], panelX + 16, menuTop + 31, 0);
    g.drawString(menuScores[0], panelX + 86, menuTop + 31, 0);
    g.drawString(menuLabels[1], panelX + 16, menuTop + 44, 0);
    g.drawString(menuScores[1], panelX + 86, menuTop + 44, 0);
    g.drawString(menuLabels[2], panelX + 16, menuTop + 57, 0);
    g.drawString(menuScores[2], panelX + 86, menuTop + 57, 0);
    g.drawString(menuLabels[3], panelX + 16, menuTop + 70, 0);
    g.drawString(menuScores[3], panelX + 86, menuTop + 70, 0);
    g.drawString(menuLabels[4], panelX + 16, menuTop + 83, 0);
    g.drawString(menuScores[4], panelX + 86, menuTop + 83, 0);
    g.setColor(0x00ff00);
    g.drawString( ">>", panelX + 55, menuTop + 96, 0);
  }

  /**
   * Shows the four lines of page helpPage, which must stay within 0-3; the select handler keeps it
   * there.
   */
  private void drawHelp(Graphics g) {
    drawSprite(g, 15, panelX, menuTop, 0);
    // Font
    Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    g.setFont(f);
    // Color
    g.setColor(0xffffff);
    // Values
    g.drawString(instructions[helpPage][0], panelX + 15, menuTop + 38, 0);
    g.drawString(instructions[helpPage][1], panelX + 15, menuTop + 52, 0);
    g.drawString(instructions[helpPage][2], panelX + 15, menuTop + 66, 0);
    g.drawString(instructions[helpPage][3], panelX + 15, menuTop + 80, 0);
    g.setColor(0x00ff00);
    g.drawString( ">>", panelX + 55, menuTop + 96, 0);
  }

  /**
   * The text sits at fixed screen positions, not offset by panelX.
   */
  private void drawAbout(Graphics g) {
    drawSprite(g, 16, panelX, menuTop, 0);
    // Font
    Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    g.setFont(f);
    // Color
    g.setColor(0xffffff);
    g.drawString("ExampleSoft 2003", 22, 50, 0);
    g.drawString("www.portal.example", 17, 70, 0);
    g.setColor(0x00ff00);
    g.drawString( ">>", panelX + 55, menuTop + 96, 0);
  }

  /**
   * Draws its text in the medium font at fixed screen positions.
   */
  private void drawCredits(Graphics g) {
    drawSprite(g, 17, panelX, menuTop, 0);

    // Font
    Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                          Font.SIZE_MEDIUM);
    g.setFont(f);
    // Color
    g.setColor(0xffff00);
    g.drawString("www.author.example", 18, 30, 0);

    g.setColor(0xffffff);
    g.drawString("Programmed by", 18, 60, 0);
    g.setColor(0xffffff);
    g.drawString("Jane Ann", 22, 78, 0);
    g.drawString("Doe", 40, 98, 0);
  }

  /**
   * Six character cells 8 pixels apart start at panelX + 38; the yellow bar under the cell at
   * nameCursor marks the one being edited.
   */
  private void drawNameEntry(Graphics g) {
    drawSprite(g, 18, panelX, menuTop, 0);
    // Nice border of input row
    g.setColor(0xffffff);
    g.drawRect(19, 57, 90, 30);

    g.setColor(0x00ff00);
    Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                          Font.SIZE_SMALL);
    g.setFont(f);
    g.drawString(String.valueOf(nameChars[0]), panelX + nameStartX +
                 (charWidth * 0), menuTop + nameTextY, 0);
    // Characters after the first are shown in lowercase, though they are stored in uppercase while
    // being edited.
    g.drawString(String.valueOf(Character.toLowerCase(nameChars[1])), panelX + nameStartX +
                 (charWidth * 1), menuTop + nameTextY, 0);
    g.drawString(String.valueOf(Character.toLowerCase(nameChars[2])), panelX + nameStartX +
                 (charWidth * 2), menuTop + nameTextY, 0);
    g.drawString(String.valueOf(Character.toLowerCase(nameChars[3])), panelX + nameStartX +
                 (charWidth * 3), menuTop + nameTextY, 0);
    g.drawString(String.valueOf(Character.toLowerCase(nameChars[4])), panelX + nameStartX +
                 (charWidth * 4), menuTop + nameTextY, 0);
    g.drawString(String.valueOf(Character.toLowerCase(nameChars[5])), panelX + nameStartX +
                 (charWidth * 5), menuTop + nameTextY, 0);
    // Cursor under the selected character
    g.setColor(0xffff00);
    g.fillRect(panelX + nameStartX +
               (nameCursor * charWidth), menuTop + nameTextY +
               charHeight, charWidth, 3);
    g.setColor(0x00ff00);
    g.drawString( ">>", panelX + 55, menuTop + 96, 0);
  }

  /**
   * The missed count is worked out rather than stored, and saves count as misses. nextRound has
   * already raised level, so after level 1 with 4 goals it shows (2-1)*5 - 4 = 1.
   */
  private void drawRoundStats(Graphics g) {
    drawSprite(g, 20, panelX, menuTop, 0);

    // Font
    Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                          Font.SIZE_SMALL);
    g.setFont(f);
    // Color
    g.setColor(0xffffff);
    // Values
    g.drawString("Toplam Gol: ", panelX + 21, menuTop + 40, 0);
    g.drawString(Integer.toString(goals), panelX + 90, menuTop + 40, 0);
    g.drawString("Kacan Gol  : ", panelX + 21, menuTop + 60, 0);
    g.drawString( Integer.toString(((level - 1) * 5) - goals), panelX + 90, menuTop + 60, 0);
    g.drawString("Skor           : ", panelX + 21, menuTop + 80, 0);
    g.drawString(Integer.toString(score), panelX + 90, menuTop + 80, 0);
    g.setColor(0x00ff00);
    g.drawString( ">>", panelX + 55, menuTop + 96, 0);

  }

  private void drawEndScreen(Graphics g) {
    // Clearing lastState here means Continue is skipped on the main menu once the game-over screen
    // has been shown.
    lastState = -1;
    drawSprite(g, 19, panelX, menuTop, 0);

    Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                          Font.SIZE_SMALL);
    g.setFont(f);

    g.setColor(0xffffff);

    g.drawString("Toplam Gol: ", panelX + 21, menuTop + 40, 0);
    g.drawString(Integer.toString(goals), panelX + 90, menuTop + 40, 0);
    g.drawString("Kacan Gol  : ", panelX + 21, menuTop + 60, 0);
    // Same formula as the level summary, since level was raised before the game-over check as
    // well.
    g.drawString( Integer.toString(((level - 1) * 5) - goals), panelX + 90, menuTop + 60, 0);
    g.drawString("Skor           : ", panelX + 21, menuTop + 80, 0);
    g.drawString(Integer.toString(score), panelX + 90, menuTop + 80, 0);
    g.setColor(0x00ff00);
    g.drawString( ">>", panelX + 55, menuTop + 96, 0);

  }

  /**
   * Runs only in subState 9, after the plate has settled. resetGame sets state to 1, so the next
   * render shows aiming while subState stays 9.
   */
  private void drawLoading(Graphics g) {
    g.setColor(0xffffff);
    g.drawString("YUKLENIYOR...", 30, 80, 0);
    // the loading text is shown for one frame before the game is reset
    if (loadState == 0) {
      loadState = 1;
    }
    else if (loadState == 1) {
      loadState = 2;
      releaseMenuImages();
      resetGame();
    }
  }

  private void loadHighScoreLabels() {
    for (int i = 0; i < 5; i++) {
      // Rows are labelled 1-5 with the stored name; drawHighScores reads both arrays.
      menuLabels[i] = Integer.toString( i + 1) + ". " + HighScores.getName(i);
      menuScores[i] = Integer.toString(HighScores.getScore(i));
    }
  }

  /**
   * Blanks the name, frees the game images and shows the name entry screen; checkHighScore resets
   * nameCursor before calling this.
   */
  private void startNameEntry() {
    nameChars[0] = ' ';
	nameChars[1]=' ';
	nameChars[2]=' ';
	nameChars[3]=' ';
	nameChars[4]=' ';
	nameChars[5]=' ';

    releaseGameImages();
    state = 0;
    subState = 6;
  }

  /**
   * Rows are stored best first, so the new entry goes into the first row whose score is strictly
   * below this one. With 500, 300, 200, 100 and 50, for example, a score of 250 takes row 2, and a
   * score equal to a row's does not displace it.
   */
  private void checkHighScore() {
    loadHighScoreLabels();

    // find the slot for a new high score
    nameCursor = 0;
    if (HighScores.getScore(0) < score) {
      insertSlot = 0;
      startNameEntry();
      return;
    }
    if (HighScores.getScore(1) < score) {
      insertSlot = 1;
      startNameEntry();
      return;
    }
    if (HighScores.getScore(2) < score) {
      insertSlot = 2;
      startNameEntry();
      return;
    }
    if (HighScores.getScore(3) < score) {
      insertSlot = 3;
      startNameEntry();
      return;
    }
    if (HighScores.getScore(4) < score) {
      insertSlot = 4;
      startNameEntry();
      return;
    }
    // Reset and Show High Score List
    resetGame();
    // No place on the list: the game is reset behind the menu and the scores are shown. resetGame
    // sets state to 1, so state is put back to 0 afterwards.
    releaseGameImages();
    state = 0;
    subState = 2;
  }

  /**
   * No wind draws a small green square. Up draws the wind image as is, right and left use the
   * DirectGraphics rotations 90 and 270, and down uses the vertical flip 16384.
   */
  private void drawWindIndicator(Graphics g) {
    switch (windDir) {
      case 0: // No wind
        g.setColor(0x00ff00);
        g.fillRect(73, 121, 4, 4);
        break;
      case 1: // Up
        drawSprite(g, 21, 73, 121, 0);
        break;
      case 2: // Right
        drawSprite(g, 21, 73, 121, 90);
        break;
      case 3: // Down
        drawSprite(g, 21, 73, 121, 16384);
        break;
      case 4: // Left
        drawSprite(g, 21, 73, 121, 270);
        break;
    }
  }
  /**
   * Stores the current state for Continue; unlike key -7, it does not switch to the menu.
   */
  public void rememberState() {
    lastState = state;
  }
}
