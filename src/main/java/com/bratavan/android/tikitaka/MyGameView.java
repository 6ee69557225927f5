/*
 * Runs one round of a passing game on a canvas. setPlayerTeam must be called first: it loads and
 * scales the teammate, rival and ball bitmaps and the per-player turbo stats that setUpGame uses.
 * Each onDraw then either rebuilds the round (when new_game is set) or advances one frame through
 * update, and paints the result. A tap on a moving teammate while the ball rests starts a pass
 * whose value is added to the score when the receiver catches it. A rival reaching the ball ends
 * the round, shows the score dialog and may store a new best score. Once setLogged reports a
 * sign-in, achievements and leaderboards are sent through the Games API client at the matching
 * events.
 */
package com.bratavan.android.tikitaka;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.bratavan.android.games.GameView;
import com.bratavan.android.games.Sprite;
import com.bratavan.android.tikitaka.database.TikiTakaDbHelper;

import java.util.ArrayList;
import java.util.Random;

public class MyGameView extends GameView {
	
	/**
	 * A pass counts as a first-touch pass only when the keeper has held the ball for at most this
	 * many frames; onTouchEvent compares firstTouchCount with it.
	 */
	private static final int FIRST_TOUCH_MAX_FRAMES = 10;
	/**
	 * A rival must stay near the ball for this many frames before the near-rival achievement is
	 * counted; the "!!" needs more than this many.
	 */
	private static final int NEARLY_TOUCH_MIN_FRAMES = 6;
	
    private Bitmap background;
    private ArrayList<PlayerSprite> players;    
    private ArrayList<PlayerSprite> rivals;    
    /**
     * previousPasser is the keeper before the latest pass and is used to detect return passes;
     * passReceiver is null when the ball was sent to a rival, so no catch is scored.
     */
    private PlayerSprite ballKeeper, previousPasser, passReceiver, rivalFooled;
    private BallSprite ball;    
    private Bitmap ballBmp;    
    private Bitmap[] teammatesBmps, rivalsBmps;
    private Random random;
    private Paint shoutPaint, timePaint, scorePaint;
    private String timeStr, scoreStr;
    private FragmentActivity activity;      
    private Vibrator vibrator;    
    private long lastClick;
    private Point drawTouchPoint;
    /**
     * Screen size in pixels, used for the sprite bounds and all zone coordinates.
     */
    private int topX, topY;
    
    /**
     * drawTouchCount and drawNearlyCount hold the frame number at which the shout or the "!!"
     * stops showing; -1 means nothing is showing.
     */
    private int score, time, frameCount, firstTouchCount, drawTouchCount, drawNearlyCount,
    drawNearlyCountWait, takaCount, multiplier, rivalsFooled, currentPass, team;
    
    /**
     * Per roster slot, [turboPass, turboSpeed] in database position order; setUpGame applies slot
     * i to the teammate with the same index.
     */
    private int[][] teammatesStats = new int [5][2];
    
    private boolean drawTouch, drawNearly, isOneTwo, allStars, isYouthTeam;
    /**
     * Read by update, onDraw and onTouchEvent; it blocks frame updates and makes the next late tap
     * start a new game.
     */
    private volatile boolean game_finished;
    private volatile boolean isLogged = false;   
    private volatile GoogleApiClient apiClient;
    /**
     * Written inside the UI-thread runnable that stores a new best score.
     */
    private volatile int hiscore;
    
    private boolean isFirstGame = true;
        
    public MyGameView(Context context, AttributeSet attrs) {        
        super(context, attrs);
        
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        topX = dm.widthPixels;
        topY = dm.heightPixels;
        
        // Above API 18 the width is replaced by the real display size, which includes system
        // decorations; the height stays the display-metrics value.
        if (android.os.Build.VERSION.SDK_INT > 18) {
        	 WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
             Point size = new Point();
             wm.getDefaultDisplay().getRealSize(size);
             topX = size.x;
        }
        
        background = createBackground(topX, topY);
        // These are static, so the bounds are shared by every sprite, rivals and ball included.
        Sprite.availableX = topX;
        Sprite.availableY = topY; 
        PlayerSprite.error_margin = topY / 25f; //margin difference when receiving a ball in mid-air (touching the field too soon or sprite off view)
        random = new Random();
        // The view must be hosted by a FragmentActivity; any other context makes this cast throw.
        activity = (FragmentActivity) context;
        vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        
        shoutPaint = createPaint(getResources().getDimensionPixelSize(R.dimen.scoreFontSize), "vitamin.ttf");
        timePaint = createPaint(getResources().getDimensionPixelSize(R.dimen.scoreFontSize), "slkscr.ttf");
        scorePaint = createPaint(getResources().getDimensionPixelSize(R.dimen.scoreFontSize), "slkscr.ttf");        
        // Right alignment lets onDraw anchor the score text at the right edge of the screen.
        scorePaint.setTextAlign(Align.RIGHT);
       
        SharedPreferences settings = activity.getSharedPreferences(GameActivity.PREFERENCES, Context.MODE_PRIVATE);
    	// The best score defaults to 0 on the first run and is later compared with each final
    	// score.
    	this.hiscore = settings.getInt("hiscore", 0);
    	
        scoreStr = activity.getString(R.string.score);
        timeStr = activity.getString(R.string.time);   
     }    
    
    /**
     * Loads teammates before rivals, then scales every sheet to a 3-by-4 grid of cells one tenth
     * of the screen height tall.
     */
    public void setPlayerTeam(int team) {    	
    	this.team = team;
    	createTeammates();
    	createRivals();
    	ballBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ball);
    	
        // Example: a screen 1080 px tall gives correct_size 108, so player sheets become 324×432
        // and the ball becomes 54×54.
        int correct_size = Sprite.availableY / 10;
        
        // Only the first teammate sheet is checked; when its quarter-height already matches, no
        // bitmap is rescaled.
        if(teammatesBmps[0].getHeight()/4 != correct_size) {        
            for (int i=0; i < teammatesBmps.length; i++) {
            	teammatesBmps[i] = Bitmap.createScaledBitmap(teammatesBmps[i], correct_size * 3 , correct_size * 4, true );
            	rivalsBmps[i] = Bitmap.createScaledBitmap(rivalsBmps[i], correct_size * 3 , correct_size * 4, true );
            }
            ballBmp = Bitmap.createScaledBitmap(ballBmp, correct_size / 2, correct_size / 2, true);
        }        
    }
    
    /**
     * Reads the selected players of the current team in position order and fills teammatesBmps and
     * teammatesStats.
     */
    private void createTeammates(){
    	TikiTakaDbHelper database = new TikiTakaDbHelper(getContext());
    	SQLiteDatabase db = database.getReadableDatabase();
    	//A cursor is used to read data from the database
    	String[] projection = {"_id", "position", "image", "pass", "speed"};
    	String selection = "team == ? AND selected == 1"; 
    	// The team number is passed as a string argument for the single placeholder.
    	Cursor cursor = db.query("players", projection, selection, new String[] {""+team}, null, null , "position" , null);
        // Exactly five slots; the rows read are expected to fit into them.
        teammatesBmps = new Bitmap[5];
        int resID;
        int i=0, stars = 0;
        isYouthTeam = true;
        
        while (cursor.moveToNext()){
        	// The drawable name is the part of the image column before the first underscore.
        	String image_name = cursor.getString(2).split("_")[0];
        	resID = getContext().getResources().getIdentifier(image_name ,"drawable", getContext().getPackageName());
        	teammatesBmps[i] = BitmapFactory.decodeResource(getResources(), resID);
        	int turboPass, turboSpeed;
        	
        	// A rating of 3 gives no turbo, 2 gives 10, and any other value gives 20; the speed
        	// column below uses the same mapping.
        	if(cursor.getInt(3) == 3)
        		turboPass = 0;
        	else if (cursor.getInt(3) == 2)
        		turboPass = 10;
        	else
        		turboPass = 20;
        	
        	if(cursor.getInt(4) == 3)
        		turboSpeed = 0;
        	else if (cursor.getInt(4) == 2)
        		turboSpeed = 10;
        	else
        		turboSpeed = 20;
        	
        	teammatesStats[i][0] = turboPass;
        	teammatesStats[i][1] = turboSpeed;  
        	
        	// Any nonzero turbo marks the player as a star and clears isYouthTeam, so a youth team
        	// needs every player rated 3 on both columns.
        	if(turboPass > 0 || turboSpeed > 0) {
        		isYouthTeam = false;
        		stars++;
        	}
        	
        	i++;
        }
        
        // allStars is set only when all five rows carry some turbo; it is never set back to false
        // here.
        if(stars == 5)            		
        	allStars = true;
        
        cursor.close();
    	database.close();
    }
    
    /**
     * Team 0 gets one fixed set of five rival drawables, and every other team value gets the other
     * set.
     */
    private void createRivals(){
    	rivalsBmps = new Bitmap[5];
    	if(team == 0) {
    		rivalsBmps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pete);
        	rivalsBmps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.sergi);
        	rivalsBmps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.leo);
        	rivalsBmps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.gerard);
        	rivalsBmps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.junior);
    	}
    	else {
    		rivalsBmps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.dani);
        	rivalsBmps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.james);
        	rivalsBmps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.cris);
        	rivalsBmps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.sergio);
        	rivalsBmps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.karim);
    	}    	
    }
    
    /**
     * Each paint starts white with the given size and a typeface loaded from the app's assets.
     */
    private Paint createPaint(int size, String font) {
    	Paint paint = new Paint();
    	paint.setTextSize(size);
        paint.setTypeface(Typeface.createFromAsset(activity.getAssets(), font));
        paint.setColor(Color.WHITE);
        return paint;
    }

    /**
     * The field drawable is stretched once onto a full-screen bitmap, so each frame draws a single
     * bitmap instead of the drawable.
     */
    private Bitmap createBackground(int width, int height) {
    	Drawable np = getResources().getDrawable(R.drawable.field);            
        np.setBounds(0, 0, width, height);
        Bitmap output_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(output_bitmap);
    	np.draw(canvas);
    	return output_bitmap;
    }
    
    @Override
    protected void setUpGame() {    	
        players = new ArrayList<PlayerSprite>();        
        
        // Start points and the four following values are screen fractions; on 1920×1080 the first
        // teammate gets 10,10 then 0,0,480,720.
        players.add(new PlayerSprite(10, 10,0, 0, topX / 4, (topY * 2/3), teammatesBmps[0]));
        players.add(new PlayerSprite(10, (topY * 2/3)+10, 0, (topY * 2/3), topX / 2, topY, teammatesBmps[1]));
        players.add(new PlayerSprite((topX / 4)+10, 10, topX / 4, 0, (topX*3/4), topY/3, teammatesBmps[2]));
        players.add(new PlayerSprite((topX/2)+10, (topY * 2/3)+10, topX / 2, (topY * 2/3), topX, topY, teammatesBmps[3]));
        players.add(new PlayerSprite((topX * 3/4)+10, 10, (topX*3/4), 0, topX, (topY * 2/3), teammatesBmps[4]));
        
        for (int i=0; i< 5; i++) {
        	players.get(i).setTurboPass(teammatesStats[i][0]);
        	players.get(i).setTurboSpeed(teammatesStats[i][1]);
        }    
            
        //place the ball with a random player	
        int firstPlayer = random.nextInt(5);
        players.get(firstPlayer).setHasTheBall(true);
        ballKeeper = players.get(firstPlayer);
        
        rivals = new ArrayList<PlayerSprite>();
        // Only two rivals start; update adds three more at fixed frames.
        rivals.add(new PlayerSprite(topX / 3, (topY * 2/3), 0, 0, topX/2, topY, rivalsBmps[0]));
        rivals.add(new PlayerSprite((topX * 2/3), topY / 2, (topX/2), 0, topX, topY, rivalsBmps[1]));

        Point p = players.get(firstPlayer).getBallPlacement(ballBmp.getWidth());
        ball = new BallSprite(p.x, p.y, ballBmp);
        
        // Both starting rivals are aimed at the ball's starting position.
        rivals.get(0).setPath(ball);
        rivals.get(1).setPath(ball);
        
        //the first game is already counted by setLogged
        if (!isFirstGame && isLogged) 
        	updateTeamAchievements();
        
        isFirstGame = false;
        // Clearing new_game stops onDraw from rebuilding the round again on the next frame.
        new_game = false;
        game_finished = false;
        frameCount=1;
        
        multiplier=0;
        score=0;
        time=0;
        // Starting above the limit means the opening pass never counts as a first touch.
        firstTouchCount = FIRST_TOUCH_MAX_FRAMES + 1;
        // With frameCount starting at 1, the value -1 keeps both the shout and the "!!" hidden.
        drawTouchCount = -1;
        drawNearlyCountWait = 0;
        drawNearlyCount = -1;
        drawNearly=false;
        
        takaCount = 0;
        rivalsFooled = 0;
        previousPasser = null;
        passReceiver = null;
        isOneTwo = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The state is stepped before painting, so each drawn frame shows the result of this
        // frame's update; a finished game is drawn frozen.
        if (new_game) {
            setUpGame();
        } else if (!game_finished) {
            update();
        }
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(background, 0, 0, null); 
        // The text baseline is placed at the text size so it fits in the top row, with the ball
        // width as a side margin.
        canvas.drawText(timeStr+" "+time, ball.getWidth(), timePaint.getTextSize(), timePaint);
        canvas.drawText(scoreStr+" "+score, Sprite.availableX - ball.getWidth(), scorePaint.getTextSize(), scorePaint);
        
        for (PlayerSprite sprite : players) {           //draw the players
        	sprite.onDraw(canvas);
        }
        for (PlayerSprite sprite : rivals) {            //draw the rivals
        	sprite.onDraw(canvas);
        }
        
        ball.onDraw(canvas);
        
        if(drawTouch) {
        	// Shouts within a tenth of the width from an edge align inward; on a 1080-px-wide
        	// screen, x>972 aligns right and x<108 aligns left.
        	if(drawTouchPoint.x > Sprite.availableX - Sprite.availableX/10)
        		shoutPaint.setTextAlign(Align.RIGHT);
        	else if(drawTouchPoint.x < Sprite.availableX/10)
        		shoutPaint.setTextAlign(Align.LEFT);
        	else
        		shoutPaint.setTextAlign(Align.CENTER);
        	// multiplier is already raised when the shout starts, so the first first-touch pass
        	// shows TIKI and further ones show TAKA.
        	if (multiplier == 1)
        		canvas.drawText("TIKI!!", drawTouchPoint.x, drawTouchPoint.y, shoutPaint);
        	else
        		canvas.drawText("TAKA!!!", drawTouchPoint.x, drawTouchPoint.y, shoutPaint);
        }
        
        // The "!!" appears only after the rival has been near for more than
        // NEARLY_TOUCH_MIN_FRAMES frames, above the rival's centre.
        if(drawNearly && drawNearlyCountWait > NEARLY_TOUCH_MIN_FRAMES) {
        	shoutPaint.setTextAlign(Align.CENTER);
        	canvas.drawText("!!", rivalFooled.getCenterX(), rivalFooled.getY(), shoutPaint);
        }       
    }

    @Override
    protected void update() {
    	// The clock advances once every 30 frames, so frame 900 is time 30 and frame 3600 is time
    	// 120.
    	if(frameCount%30 == 0) time++;  //game time        
               
        if (frameCount < drawTouchCount) drawTouch = true;
        else drawTouch = false;
        
        if (frameCount < drawNearlyCount) drawNearly = true;
        else {
        	drawNearly = false;
        	// Resetting the wait counter lets nearBall open a new "!!" window for the next near
        	// miss.
        	drawNearlyCountWait = 0; //reset wait time
        }
        
        ball.update();
               
        for (PlayerSprite sprite : players) {
            sprite.update();            
        }
        for (PlayerSprite sprite : rivals) {
            sprite.update();
        }
        
        // Scripted events: a third rival at frame 900, a fourth at 2250, the keeper achievement at
        // 2700 and a fifth rival at 3600; the first two start above the top edge, the last at the
        // bottom edge.
        if (frameCount == 900) {  
        	PlayerSprite new_rival = new PlayerSprite(topX / 2, (-rivalsBmps[2].getHeight()/4), 0, 0, topX, topY, rivalsBmps[2]);
            addRival(new_rival);
        }        
        else if (frameCount == 2250) {
        	PlayerSprite new_rival = new PlayerSprite(topX / 2, (-rivalsBmps[3].getHeight()/4), 0, 0, topX, topY/2, rivalsBmps[3]);
            addRival(new_rival);
        }
        else if (frameCount == 2700) 
        	updateKeeperAchievements();
        else if (frameCount == 3600) {
        	PlayerSprite new_rival = new PlayerSprite(topX / 2, topY, 0, topY/2, topX, topY, rivalsBmps[4]);
        	addRival(new_rival);
        }
        
        float x = ball.getCenterX();
        float y = ball.getCenterY();        

        // A catch scores only for the intended receiver while the ball is moving; currentPass is
        // the value returned by ball.setPath when the pass started.
        if (ball.isMoving() && passReceiver != null && passReceiver.getsBall(x, y)) {
            catchBall(passReceiver);            
            score += currentPass;
            updatePassAchievements();
            // Restarting the hold count at 0 lets a pass within FIRST_TOUCH_MAX_FRAMES frames of
            // this catch count as a first touch.
            firstTouchCount = 0;            
           
        	for (PlayerSprite rival : rivals) {
	        	// Rivals still entering keep their path to the screen centre set by addRival.
	        	if (!rival.isEnteringField())
	        		rival.setPath(ball);                   
	        }
        }
        else {
	        for (PlayerSprite sprite : rivals) {
	        	// A near miss opens a 30-frame "!!" window only when no window is already
	        	// counting, so one pass past a rival is counted once.
	        	if(sprite.nearBall(x, y) && drawNearlyCountWait == 0) {
	        		drawNearlyCount = frameCount + 30;
	        		rivalFooled = sprite;
	        	}
	        	// A rival reaching the ball ends the round; the break stops further rivals from
	        	// catching in the same frame.
	        	if (sprite.getsBall(x, y)) {
	        		catchBall(sprite);  
	        		game_finished = true;
	        		drawNearly = false;
	        		// Leaderboards and achievements use the final score before the dialog runs.
	        		if(isLogged) {
	        			updateLeaderboards();
	        			updateScoreAchievements();
	        		}
	        		
	                // The dialog and the preference write run on the UI thread; the dialog gets
	                // the old best score because hiscore is updated afterwards.
	                activity.runOnUiThread(new Runnable() {
	            		public void run() {
	            			ScoreDialogFragment dialog = ScoreDialogFragment.newInstance(score, hiscore);
	    	        		dialog.show(activity.getSupportFragmentManager(), "dialog");
	    	        		// An interstitial is shown only for scores from 251 to 3999 that do
	    	        		// not beat the best score.
	    	        		if(score > 250 && score < 4000 && score <= hiscore) {
	    	        			((GameActivity)activity).displayInterstitial();
	    	        		}
	    	        		if(score > hiscore) {
	    	        			SharedPreferences settings = activity.getSharedPreferences(GameActivity.PREFERENCES, Context.MODE_PRIVATE);
	    	                	SharedPreferences.Editor editor = settings.edit();
	    	                	hiscore = score;
	    	                	editor.putInt("hiscore", hiscore);
	    	                	editor.commit();
	    	        		}
	            		}
		            });	          
	        		break;
	        	}	                	
	        }
	        
	        for (PlayerSprite rival : rivals) {
	        	// While the ball flies, rivals that have entered the field re-aim at it on every
	        	// frame.
	        	if (ball.isMoving() && !rival.isEnteringField())
	        		rival.setPath(ball);                   
	        }
        }
        
        // Counts the frames the keeper has been holding the ball, for the first-touch check.
        if(!ball.isMoving()) firstTouchCount++;
        if(drawNearly) {
        	drawNearlyCountWait++;
        	// Runs exactly once per near miss, when the wait reaches NEARLY_TOUCH_MIN_FRAMES;
        	// rivalsFooled is cleared on each new pass.
        	if(drawNearlyCountWait == NEARLY_TOUCH_MIN_FRAMES) {
        		updateNearRivalAchievements();
        		rivalsFooled++;
        	}
        }
        
        frameCount++;
    }
    
    /**
     * New rivals head for the screen centre first; update does not re-aim them at the ball while
     * they are entering the field.
     */
    private void addRival(PlayerSprite new_rival) {
    	new_rival.setEnteringField(true);
    	new_rival.setPath(topX/2, topY/2);
    	rivals.add(new_rival);
    }
    
    /**
     * Gives the ball to a sprite and parks it, no longer moving, at that sprite's ball placement,
     * whether the sprite is a teammate or a rival.
     */
    private void catchBall(PlayerSprite sprite){
        sprite.setHasTheBall(true);
        ballKeeper = sprite;
                
        Point p = sprite.getBallPlacement(ball.getWidth());
        ball.setMoving(false);
        ball.setX(p.x);
        ball.setY(p.y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Once the game has finished, a tap more than one second after lastClick sets new_game,
        // and the next onDraw rebuilds the round.
        if (game_finished && System.currentTimeMillis() - lastClick > 1000) {
        	new_game = true;
        }
        else if (ball != null && !ball.isMoving() && (System.currentTimeMillis() - lastClick > 250)) {
            for (PlayerSprite sprite : players) {
                // Only a teammate that is still moving can receive; it is stopped and turned to
                // face the ball.
                if (sprite.isTouched(x, y) && sprite.isMoving()) {
                    ballKeeper.setHasTheBall(false);
                    sprite.setMoving(false);
                    sprite.faceBall(ball.getCenterX(), ball.getCenterY());
                    passReceiver = sprite;
                    
                    // A return pass: when A passes to B and B passes back, previousPasser is A and
                    // equals the receiver.
                    if (previousPasser == passReceiver)
                    	isOneTwo = true;
                    else 
                    	isOneTwo = false;
                    // ballKeeper is still the passer here; the receiver becomes keeper only in
                    // catchBall.
                    previousPasser = ballKeeper;
                    
                    rivalsFooled = 0;                    
                    currentPass = ball.setPath(passReceiver);
                    // A first-touch pass shows a shout for 30 frames at the ball, vibrates for 100
                    // ms and raises multiplier to at most 2; a slower pass resets the combo.
                    if (firstTouchCount <= FIRST_TOUCH_MAX_FRAMES) {
                    	drawTouchCount = frameCount + 30;
                    	drawTouchPoint = new Point();
                    	drawTouchPoint.x = (int) ball.getCenterX();
                    	drawTouchPoint.y = (int) ball.getCenterY();
                    	takaCount++;
                    	updateTakaAchievements();
                    	vibrator.vibrate(100);
                    	if (multiplier < 2)
                    		multiplier++;
                    }
                    else {
                    	multiplier = 0;
                    	takaCount = 0;
                    }
                    // Example: a keeper with turbo pass 10 and multiplier 2 gives the ball a turbo
                    // of 10 + 50 = 60.
                    int turbo = ballKeeper.getTurboPass() + (multiplier * 25);
                    ball.setTurbo(turbo);
                    ball.setMoving(true);     
                    return true;
                }                
                // Tapping a rival sends the ball to it with no receiver, so no pass is scored and
                // update's rival catch ends the game.
                for (PlayerSprite rival : rivals) {
                    if (!ball.isMoving() && rival.isTouched(x, y)) {
                        ballKeeper.setHasTheBall(false);
                        rival.setMoving(false);
                        rival.faceBall(ball.getCenterX(), ball.getCenterY());
                        passReceiver = null;
                        currentPass = ball.setPath(rival);
                        ball.setMoving(true);
                        break;
                    }                
                }
                // lastClick is stamped for each teammate that did not take the pass, which starts
                // the 250 ms and one-second tap gaps.
                lastClick = System.currentTimeMillis();
            }    
            return true;
        }
        return true;
    }
    
    /**
     * When sign-in arrives, the game that is already set up is counted for the team achievement
     * here, which is why setUpGame skips its first game.
     */
    public void setLogged(boolean is_logged, GoogleApiClient apiClient) {
    	isLogged = is_logged;
    	this.apiClient = apiClient;
        
        if (is_logged) {
        	updateTeamAchievements();
        	if (allStars)
        		updateLineupAchievements();
        }      
    }
    
    /**
     * Pass value thresholds: above 44 unlocks one achievement and above 40 adds one step to
     * another; a pass past more than one rival and a first-touch return pass are also credited.
     */
    private void updatePassAchievements() {
    	if (isLogged && apiClient.isConnected()) {
    		if (currentPass > 44)
        		Games.Achievements.unlock(apiClient, activity.getString(R.string.achievement_tomahawk));
        	if(currentPass > 40)
        		Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_quarterback), 1);
        	if (rivalsFooled > 1)
        		Games.Achievements.unlock(apiClient, activity.getString(R.string.achievement_crazy_pass));
        	if (multiplier > 0 && isOneTwo)
        		Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_onetwo_king), 1);
    	}
    	
    }
    
    /**
     * Called once per round at frame 2700, so it counts rounds that last to time 90.
     */
    private void updateKeeperAchievements() {
    	if (isLogged && apiClient.isConnected()) {
    		Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_keeper_lv1), 1);
        	Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_keeper_lv2), 1);
        	Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_keeper_lv3), 1);
    	}    	
    }
    
    private void updateNearRivalAchievements() {
    	if (isLogged && apiClient.isConnected()) {
    		Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_teaser_lv1), 1);
    		Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_teaser_lv2), 1);
    		Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_teaser_lv3), 1);
    	}  
    }
    
    /**
     * takaCount grows with each first-touch pass in a row and resets on a slower pass, so these
     * unlocks trigger at exactly 2, 30 and 75 in a row.
     */
    private void updateTakaAchievements() {
    	if (isLogged && apiClient.isConnected()) {
    		if (takaCount == 2)
        		Games.Achievements.unlock(apiClient, activity.getString(R.string.achievement_tikitaka));
        	else if (takaCount == 30)
        		Games.Achievements.unlock(apiClient, activity.getString(R.string.achievement_clockwork_orange));
        	else if (takaCount == 75)
        		Games.Achievements.unlock(apiClient, activity.getString(R.string.achievement_jogo_bonito));
    	}
    	
    }

    /**
     * Team 1 unlocks one all-star achievement and every other team unlocks the other.
     */
    private void updateLineupAchievements() {  
    	if (team == 1)
    		Games.Achievements.unlock(apiClient, activity.getString(R.string.achievement_all_star_barcelona));
    	else
    		Games.Achievements.unlock(apiClient, activity.getString(R.string.achievement_all_star_madrid));    		
    	
    }
    
    /**
     * Adds one step to each of the three levels of the chosen team's achievement for every game
     * counted.
     */
    private void updateTeamAchievements() { 
    	if (apiClient.isConnected()) {
	    	if (team == 1) {
	    		Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_cule_lv1), 1);
	         	Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_cule_lv2), 1);
	         	Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_cule_lv3), 1);
	    	}
	    	else { 
	    		Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_madridista_lv1), 1);
	         	Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_madridista_lv2), 1);
	         	Games.Achievements.increment(apiClient, activity.getString(R.string.achievement_madridista_lv3), 1);
	    	}  
    	}
    }
    
    /**
     * Thresholds add up: a score of 3200 unlocks star, pro, amateur and beginner, and also the
     * youth achievement when every player has no turbo.
     */
    private void updateScoreAchievements() {    	
    	if(apiClient.isConnected()) {
	    	if(score >= 4000)    		
	    		Games.Achievements.unlock(apiClient, activity.getString(R.string.achievement_legend));
	    	if(score >= 3000)
	    		Games.Achievements.unlock(apiClient, activity.getString(R.string.achievement_star));
	    	if(score >= 2500)
	    		Games.Achievements.unlock(apiClient, activity.getString(R.string.achievement_pro));
	    	if(score >= 2000)    		
	    		Games.Achievements.unlock(apiClient, activity.getString(R.string.achievement_amateur));
	    	if(score >= 1500)
	    		Games.Achievements.unlock(apiClient, activity.getString(R.string.achievement_beginner));
	    	if(isYouthTeam && score >= 3000)
	    		Games.Achievements.unlock(apiClient, activity.getString(R.string.achievement_youth_system));
    	}
    }
    
    /**
     * Each final score goes to the global board, to one team board (team 1 or any other) and, for
     * a youth team, to the youth board as well.
     */
    private void updateLeaderboards() {    	
    	if(apiClient.isConnected()) {
	    	Games.Leaderboards.submitScore(apiClient, activity.getString(R.string.leaderboard_global), score);
	    	if (team == 1) 
	    		Games.Leaderboards.submitScore(apiClient, activity.getString(R.string.leaderboard_barcelona), score);
	    	else
	    		Games.Leaderboards.submitScore(apiClient, activity.getString(R.string.leaderboard_madrid), score);
	    	if (isYouthTeam)
	    		Games.Leaderboards.submitScore(apiClient, activity.getString(R.string.leaderboard_youth_team), score);
    	}
    }

    public int getScore() {
        return score;
    }    
}
