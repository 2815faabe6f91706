/*
 * An Android live wallpaper that draws a background bitmap with a set of hearts or bubbles on top.
 * The hearts drift along sine paths and grow and shrink as they go; touching one makes it burst
 * into a fading image, can play a sound, and can open a scroll that shows a random quote. The
 * service stores the screen size and the bitmaps the engine shares, and it recycles them in
 * onDestroy. BubbleEngine reads the preferences in its constructor and again on every change,
 * rebuilding the heart bitmaps and positions when needed. While the wallpaper is visible,
 * drawFrame redraws every 40 ms through a Handler: it draws the background, moves the points,
 * draws the hearts, bursts and scroll, then handles touch.
 */
package zenmelix.wallpaper.valentinelite;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

public class ValentineWallpaper extends WallpaperService {


    public static final String SHARED_PREFS_NAME = "valentinelitesettings";

    /**
     * Static sizes. getScreenSize sets them from display metrics, and onSurfaceChanged later
     * overwrites them with the surface size. Zero means not known yet: initPosition,
     * onOffsetsChanged and the background scaling check all skip their work while screenSizeW is
     * 0.
     */
    public static int screenSizeW, screenSizeH;
    Rect rectScreen;

    String UriSfondo = "";
    /**
     * The last applied "back_list_preference" value. It starts empty, so the first preference pass
     * always loads a background; after that the background is decoded again only when the chosen
     * value differs.
     */
    String UriSfondoDef = "";
    Bitmap sfondo;
    boolean isSfondoDefault = true;
    /**
     * Indexed by ThreeDPoint.bubbleType. Several slots can hold the same Bitmap: every slot does
     * for types L, GL and G, and slots 15 and above do for bubbles. Recycling one slot therefore
     * recycles the image for all of them.
     */
    Bitmap[] hearts = null;
    Bitmap boom;
    private boolean drawColor = false;

    float left =  0, top  = 0;


    private static Typeface fontType;

    /**
     * initPergamena reads quotes[indexQuotes[contQuotes]]. indexQuotes must therefore be rebuilt
     * whenever quotes is replaced, or its indices could run past the new array.
     */
    String[] quotes;
    int[] indexQuotes;
    private SharedPreferences mPrefs;
    Bitmap pergamenaBitmap;
    int OPT_FOTO;


    @Override
    public void onCreate() {
        super.onCreate();



        // Called before any engine is created so that the first preference pass in the
        // BubbleEngine constructor already sees nonzero screen sizes.
        getScreenSize();
        screen = new ScreenUtility(getApplicationContext()); //Inizializzo la classe ScreenUtility per rilevare la risoluzione del dispositivo

    }

    public void getScreenSize(){
        //Inizializzo le dimensioni del display totali
        DisplayMetrics dSize = getResources().getDisplayMetrics();
        screenSizeH = dSize.heightPixels;
        screenSizeW = dSize.widthPixels;
    }


    @Override
    public void onDestroy() {

        // clearHearts recycles the burst image and every heart slot; the background and the scroll
        // bitmap follow.
        clearHearts();

        if(sfondo!=null && !sfondo.isRecycled())
            sfondo.recycle();

        if(pergamenaBitmap!=null && !pergamenaBitmap.isRecycled())
            pergamenaBitmap.recycle();

        super.onDestroy();
    }

    /**
     * Recycles the bitmaps but leaves the references in place, so callers must assign new ones
     * before the next draw, as changeHeartsType does. The isRecycled checks stop a Bitmap shared
     * by several slots from being recycled more than once.
     */
    public void clearHearts(){
         if(boom!=null && !boom.isRecycled())
             boom.recycle();

        if(hearts!=null){
            for (int i=0, l=hearts.length; i<l; i++){
                if(hearts[i]!=null && !hearts[i].isRecycled())
                    hearts[i].recycle();
            }

        }



    }

    @Override
    public Engine onCreateEngine() {
        // Each engine, preview or real, registers its own preference listener and writes the
        // service-wide fields sfondo, hearts, boom, quotes and indexQuotes.
        return new BubbleEngine();
    }

    /**
     * Riscontra un ID da un certo nome di risorsa
     * @param nameResource
     * @return l'identificativo della risorsa
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     * @throws SecurityException
     * @throws IllegalArgumentException
     */
    public int getIdFromResourceString(String nameResource) throws Exception{
        try{
            // Looks up the static int field called nameResource in the generated R.drawable class.
            // Passing "sfondo1" therefore returns the same value as R.drawable.sfondo1. Every catch
            // prints the stack trace and rethrows the same exception to the caller.
            Field declaredField = R.drawable.class.getDeclaredField(nameResource);
            return declaredField.getInt(null);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            throw e;
        }catch (SecurityException e){
            e.printStackTrace();
            throw e;
        }catch (IllegalAccessException e){
            e.printStackTrace();
            throw e;
        }catch (NoSuchFieldException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * The 15 bubble drawable ids, filled in the BubbleEngine constructor; changeHeartsType reads
     * indexes 0 to 14 only.
     */
    int[] arrayHeartsBubble;


    public static Random randomGenerator = new Random();

    class BubbleEngine extends Engine implements
            SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Asset path of the font used for quote text on the scroll.
         */
        public static final String DEFAULT_FONT = "fonts/Balth.ttf";
        /**
         * Maximum characters per wrapped quote line, counting each word's trailing space.
         */
        private static final int LIMIT_PHRASE_ROW = 14; //Numero massimo di caratteri per riga
        /**
         * Runs mDrawCube, which drawFrame posts to drive the animation loop.
         */
        private final Handler mHandler = new Handler();
        private Paint mPaint = new Paint();
        /**
         * -1 in both touch fields means no finger is down; drawTouchPoint acts only when both are
         * 0 or more.
         */
        private int mTouchX = -1;
        private int mTouchY = -1;
        private boolean mVisible;
        boolean sfondodef = true;
        /**
         * Horizontal pixel position of the background's left edge, 0 or negative. onOffsetsChanged
         * sets it as the launcher scrolls.
         */
        private int xOffsetWall;
        private int intSfondo;
        int erroreNotFound = 0;
        int intBitmap = 0;
        int startEl = 0;
        private static final int SCALE = 0;
        private static final int OPEN = 1;
        private static final int OPENH = 2;


        private float theta = 5;
        float ax = 0; // rotateX
        float ay = 0; // rotateY
        /**
         * Upper size bound for a heart, in pixels. It comes from the "cube2_shape" preference and
         * onSurfaceChanged can move it by 50.
         */
        int MAX_SIZE = 140;

        /**
         * Number of hearts. The hearts array, mOriginalPoints and scintillio are all sized by it.
         */
        int NUMBER = 10; //Default
        private boolean IS_SOUND;
        private boolean BOOLEAN_VERSUS;
        private Scintillio[] scintillio;
        /**
         * Phase counter. calculateProjectPoints adds SPEED to it every frame and wraps it back to
         * 1 at 1000.
         */
        float INC = 1f;
        float SPEED = 0.02f;
        float oldSPEED;

        int contaLocalization = 0;

        boolean isChangedBubblesNumber = false;

        private final Runnable mDrawCube = new Runnable() {
            public void run() {
                drawFrame();
            }
        };


        /**
         * ang0 is 0 and ang1 is 5·2π·72, about 2262 radians. calculateProjectPoints maps (INC +
         * startX) / 999 into this range to get each point's path angle.
         */
        float ang0 = 0, ang1 = (float) ((5 * 2 * Math.PI) * 72);
        // N. punti intermedi
        int n = 1000;
        ThreeDPoint[] mOriginalPoints;

        private boolean isPergamena; //Flag che indica se mostrare la pergamena con le frasi
        private boolean isAutopergamena; //Flag che indica se mostrare la pergamena random
        /**
         * Grows by INCREMENTO_PERGAMENA every frame while the scroll is shown. drawPergamena caps
         * a copy of it at LIMIT_PERGAMENA and uses that as the scroll's side length. In auto mode
         * the uncapped value also serves as a timer.
         */
        private int incrementoPergamena;
        int LIMIT_PERGAMENA = 350; //Indica l'altezza della pergamena
        int INCREMENTO_PERGAMENA = 10;
        /**
         * Auto-mode lifetime of the scroll. With the default step of 8, incrementoPergamena first
         * passes 699 at 704, after 88 frames, which is about 3.5 s at 40 ms per frame.
         */
        private int LIMIT_ANIMATION_PERGAMENA = 700;
        Rect rectangle;
        private int SPACE_ROW = 0; //elevato numero di righe per diminuire lo spazio tra le righe
        private int SPACE_LINES = 0; //per diminuire lo spazio tra le linee, ovvero posiziona verticolmente il testo
        private int PERGAMENA_TEXT_COLOR = Color.parseColor("#3E1E00"); //colore del testo nella pergamena
        private String HEARTS_TYPE = ""; //Tipo di cuore
        private Paint mPaintPergamena;
        private int X_PERGAMENA_OFFSET = 40;
        private boolean isSfondo1 = true; //Indica se lo sfondo attuale è quello di default
        private Paint mPaintAutore; //indica l'autore della frase da visualizzare
        /**
         * Scroll rectangle from the last frame that was still growing. drawTouchPoint uses it to
         * test whether a tap dismisses the scroll.
         */
        private int x0, x1, y0, y1;
        /**
         * The touch point the scroll is anchored to.
         */
        private int xPergamena, yPergamena;

        /**
         * The current quote wrapped into lines by initPergamena.
         */
        private ArrayList<String> lines; //Array contenente le linee
        /**
         * Grow style picked at random per quote. 0 grows a square, 1 grows the width with full
         * height, 2 grows the height with full width.
         */
        private int animationPergamena;
        private String author;
        /**
         * Position in indexQuotes of the next quote to show.
         */
        private int contQuotes = 0;

        BubbleEngine() {

            // The heart and burst paint. Only its alpha, set per burst frame, matters, because
            // bitmaps ignore its colour.
            mPaint = new Paint();
            mPaint.setColor(0);
            mPaint.setStyle(Paint.Style.FILL);

            rectangle = new Rect();

            mPrefs = ValentineWallpaper.this.getSharedPreferences(
                    SHARED_PREFS_NAME, 0);
            mPrefs.registerOnSharedPreferenceChangeListener(this);
            isChangedBubblesNumber = true;
            INC = 1f;



            // Placeholder burst image. changeHeartsType replaces it during the preference pass at
            // the end of this constructor.
            boom = BitmapFactory.decodeResource(getResources(), R.drawable.boom1);

            pergamenaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pergamena);

            fontType = Typeface.createFromAsset(getAssets(), DEFAULT_FONT);

            //Inizializzo qui la pergamena e ogni sua impostazione per motivi prestazionali
            mPaintPergamena = new Paint();
            mPaintPergamena.setTypeface(fontType);
            mPaintPergamena.setColor(PERGAMENA_TEXT_COLOR);
            mPaintPergamena.setAntiAlias(true);
            mPaintPergamena.setTextAlign(Align.LEFT);


            mPaintAutore = new Paint();
            mPaintAutore.setTypeface(Typeface.SANS_SERIF);
            mPaintAutore.setTextAlign(Align.LEFT);
            mPaintAutore.setColor(PERGAMENA_TEXT_COLOR);
            mPaintAutore.setAntiAlias(true);

            quotes = getResources().getStringArray(R.array.quotes);
            // Replaced again when the null-key preference pass reloads quotes for the chosen
            // language.
            indexQuotes = Shuffle.shuffle(quotes.length);

            UriSfondo = "";


            // Must be filled before the preference call below, because that call reaches
            // changeHeartsType, which decodes these ids.
            arrayHeartsBubble = new int[]{R.drawable.bolla1,R.drawable.bolla2,R.drawable.bolla3,R.drawable.bolla4,
                    R.drawable.bolla5,R.drawable.bolla6,R.drawable.bolla7,R.drawable.bolla8,R.drawable.bolla9,
                    R.drawable.bolla10,R.drawable.bolla11,R.drawable.bolla12, R.drawable.bolla13,R.drawable.bolla14,
                    R.drawable.bolla15};


            // A null key counts as "everything changed", so heart type, quote language and
            // background are all loaded the first time.
            onSharedPreferenceChanged(mPrefs, null);
        }


        private void initSounds(){
            // Only the call's side effect is used; the returned instance is discarded. It runs on
            // every preference pass while sound is enabled.
            SoundManager.getInstance(getBaseContext());

        }

        /**
         * Settings that are cheap to apply are read again on every call. The heart set, quote
         * language and background are rebuilt only when their key changed or the key is null.
         */
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {


            // The size preference is stored as a string, so a value that is not a number makes
            // Integer.valueOf throw NumberFormatException.
            MAX_SIZE = Integer.valueOf(prefs.getString("cube2_shape", "140"));

            int BubbleNumber = prefs.getInt("num_hearts", 10); //Il numero di cuori nella preferenza è stato salvato come intero, quindi devo prendere un intero
            // When the count rises, the old array is dropped. The "num_hearts" key test below then
            // calls changeHeartsType, which builds hearts and points for the new NUMBER.
            if(NUMBER!=BubbleNumber){
                isChangedBubblesNumber = true;
                if(NUMBER<BubbleNumber){
                    if(hearts!=null)
                        for (int i = NUMBER; i < hearts.length; i++) {
                            if(hearts[i]!=null && !hearts[i].isRecycled())
                                hearts[i].recycle();
                        }
                    hearts = null;
                }
            }
            NUMBER = BubbleNumber;


            IS_SOUND = prefs.getBoolean("enable_sound_preference", false);
            if(IS_SOUND)
                initSounds();

            HEARTS_TYPE = prefs.getString("type_list_preference", "B");
            // A new count also needs changeHeartsType, because hearts, points and sparkles are all
            // sized by NUMBER.
            if(key==null || key.equals("type_list_preference") || key.equals("num_hearts")) //Se è cambiata la preferenza sulla tipologia, cambio il tipo di cuore
                changeHeartsType();

            String strSpeed = prefs.getString("speed_list_preference", "N");

            // Step sizes on phones are N 0.02, S 0.009 and F 0.05; tablets and large screens use
            // the slower 0.009, 0.005 and 0.02. A value outside N, S and F keeps the previous
            // SPEED.
            if(strSpeed.equals("N"))
                SPEED=0.02f;
            if(strSpeed.equals("S"))
                SPEED=0.009f;
            if(strSpeed.equals("F"))
                SPEED=0.05f;

            if(ScreenUtility.isTablet() || ScreenUtility.isLarge()){
                if(strSpeed.equals("N"))
                    SPEED=0.009f;
                if(strSpeed.equals("S"))
                    SPEED=0.005f;
                if(strSpeed.equals("F"))
                    SPEED=0.02f;
            }

            if(prefs.getBoolean("quotes_enable", true))
                isQuotes = true;
            else
                isQuotes = false;

            // "D" means the scroll hides itself after LIMIT_ANIMATION_PERGAMENA; "T" means the
            // user taps the scroll to close it. Both close any open scroll. Any other value leaves
            // the mode as it was.
            String strAutoSpeed = prefs.getString("type_pergamena", "D");
            if(strAutoSpeed.equals("D")){
                isAutopergamena = true;
                isPergamena = false;
                incrementoPergamena = 0;
            }else if(strAutoSpeed.equals("T")){
                isAutopergamena = false;
                isPergamena = false;
                incrementoPergamena = 0;
            }

            String strSpeedPergamena = prefs.getString("speed_pergamena_preference", "N");
            // Growth per frame in pixels is N 8, S 4 and F 12. For example, a 350-pixel scroll at
            // 8 per frame reaches full size in 44 frames.
            if(strSpeedPergamena.equals("N"))
                INCREMENTO_PERGAMENA = 8;
            if(strSpeedPergamena.equals("S"))
                INCREMENTO_PERGAMENA = 4;
            if(strSpeedPergamena.equals("F"))
                INCREMENTO_PERGAMENA = 12;

            String strLanguage = prefs.getString("language_list_preference", "en");
            if(key==null || key.equals("language_list_preference")){
                // English is the default, so an unknown language code shows English quotes.
                quotes = getResources().getStringArray(R.array.quotes); //Default language

                if(strLanguage.equals("it"))
                    quotes = getResources().getStringArray(R.array.quotes_it);
                else if(strLanguage.equals("fr"))
                    quotes = getResources().getStringArray(R.array.quotes_fr);
                else if(strLanguage.equals("sp"))
                    quotes = getResources().getStringArray(R.array.quotes_sp);
                else if(strLanguage.equals("de"))
                    quotes = getResources().getStringArray(R.array.quotes_de);

                // A reshuffle and a reset cursor are needed because arrays in different languages
                // may differ in length.
                indexQuotes = Shuffle.shuffle(quotes.length);
                contQuotes = 0;
            }

            String lSfondoDef = prefs.getString("back_list_preference", "sfondo1"); //Default is sfondo1
            isSfondo1 = true;

            if(key==null || key.equals("back_list_preference")){


                // Any value other than "sfondo1" selects venezia1. The catch falls back to looking
                // up "sfondo1" by name through reflection.
                if(!UriSfondoDef.equals(lSfondoDef)){ //Devo ricaricare lo sfondo

                    UriSfondoDef = lSfondoDef;

                    try{
                        if(lSfondoDef.equals("sfondo1")){ //Galassia
                            isSfondo1 = true;
                            intSfondo = R.drawable.sfondo1;
                        }else{
                            isSfondo1 = false;
                            intSfondo = R.drawable.venezia1;
                        }

                    }catch (Exception e){ //Non ha trovato lo sfondo osservato
                        try{
                            intSfondo = getIdFromResourceString("sfondo1");
                            isSfondo1 = true;
                        }catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();

                    }

                    // intSfondo stays 0 if no id could be found; in that case the current bitmap
                    // is kept.
                    if(intSfondo!=0){
                        sfondo = BitmapFactory.decodeResource(getResources(), intSfondo);
                        UriSfondo = "";
                        drawColor = false;
                        isSfondoDefault = true;
                    }

                }
            }

            // drawFrame and onOffsetsChanged dereference sfondo, so a missing or recycled
            // background is replaced with the default here.
            if(sfondo==null || sfondo.isRecycled()){
                sfondo = BitmapFactory.decodeResource(getResources(), R.drawable.sfondo1);
                isSfondo1 = true;
                drawColor = false;
                isSfondoDefault = true;
            }


            // Only on screens with a side over 860 pixels, and only when the bitmap is smaller
            // than the screen, is the background rescaled.
            if(isSfondoDefault && screenSizeW>0 && (screenSizeW>860 || screenSizeH>860) && sfondo!=null && (sfondo.getWidth()<screenSizeW || sfondo.getHeight()<screenSizeH)){ //If has a too small SIZE
                initializeResourceForGalaxy();
            }

        }

        /**
         * Recycles and clears the background; onSharedPreferenceChanged and onSurfaceChanged
         * decode the default again when they find sfondo null.
         */
        public void cleanSfondoBitmap(){
            if(sfondo!=null && !sfondo.isRecycled()){
                sfondo.recycle();
                sfondo = null;

            }
        }


        /**
         * Read from "quotes_enable"; drawpoint draws a scroll only when this is true.
         */
        boolean isQuotes;
        //Cambia la tipologia di cuore
        private void changeHeartsType() {
            clearHearts();

            // The array is sized by the current NUMBER. Every branch below fills each slot, so
            // later indexing by bubbleType stays in range.
            hearts = new Bitmap[NUMBER];
            isChangedBubblesNumber = false;

            if(HEARTS_TYPE.equals("B")){ //Versione Bollicine

                // BOOLEAN_VERSUS is copied into a point's sizeversus on each burst frame; only the
                // L type sets it to false.
                BOOLEAN_VERSUS = true;
                boom = BitmapFactory.decodeResource(getResources(), R.drawable.boom1);
                for (int i=0; i<NUMBER; i++){

                    // Slots 0 to 14 get their own bubble images. Any higher slot reuses a random
                    // earlier slot, which the ascending loop has already filled.
                    if(i>14){//Bubbles-NUMBER
                        hearts[i] = hearts[randomGenerator.nextInt(15)];
                    }else{
                        try{
                            hearts[i] = BitmapFactory.decodeResource(getResources(), arrayHeartsBubble[i]);
                        }catch (Exception e){
                            hearts[i] = hearts[randomGenerator.nextInt(i)];
                            e.printStackTrace();
                        }

                    }
                }

            }else if(HEARTS_TYPE.equals("L")){ //Versione Lucida reversed
                BOOLEAN_VERSUS = false;
                boom = BitmapFactory.decodeResource(getResources(), R.drawable.boom2);
                // One decoded Bitmap is shared by every slot.
                Bitmap cuore = BitmapFactory.decodeResource(getResources(), R.drawable.lucid);
                for (int i=0; i<NUMBER; i++){
                    hearts[i] = cuore;
                }
            }else if(HEARTS_TYPE.equals("GL")){ //Versione Vetro
                BOOLEAN_VERSUS = true;
                boom = BitmapFactory.decodeResource(getResources(), R.drawable.boom5);
                Bitmap cuore = BitmapFactory.decodeResource(getResources(), R.drawable.glass);
                for (int i=0; i<NUMBER; i++){
                    hearts[i] = cuore;
                }
            }else if(HEARTS_TYPE.equals("G")){ //Versione Scintillio
                BOOLEAN_VERSUS = true;
                boom = BitmapFactory.decodeResource(getResources(), R.drawable.boom3);
                Bitmap cuore = BitmapFactory.decodeResource(getResources(), R.drawable.golden);
                Bitmap shine = BitmapFactory.decodeResource(getResources(), R.drawable.shine);
                // Only type G allocates scintillio, one per heart, all drawing the same shine
                // bitmap. Every use of scintillio elsewhere is guarded by HEARTS_TYPE being "G".
                scintillio = new Scintillio[NUMBER];
                for (int i=0; i<NUMBER; i++){
                    hearts[i] = cuore;
                    scintillio[i] = new Scintillio(shine);
                }
            }

            // Rebuilt after the arrays so that mOriginalPoints has NUMBER entries, matching hearts
            // and scintillio.
            initPosition();


        }

        /**
         * If screenSizeW is still 0, the point array is left full of nulls; calculateProjectPoints
         * stops at the first null.
         */
        private void initPosition() {
            mOriginalPoints = new ThreeDPoint[NUMBER];


            int xcoord;
            int ycoord;
            if(screenSizeW>0){


                // Picks the scroll size and text indent by screen size. 320x480 portrait gives 250
                // and 70. 480x800 portrait or 800x480 landscape gives 280 and 80. 720x1280 gives
                // 350 and 100.
                if((screenSizeW<screenSizeH && screenSizeW<=320) || (screenSizeW>screenSizeH && screenSizeW<=480)){ //Low 240x320, 345x428  || HIGH 320x480
                    LIMIT_PERGAMENA = 250;
                    X_PERGAMENA_OFFSET = 70;
                }else if((screenSizeW<screenSizeH && screenSizeW<=480) || (screenSizeW>screenSizeH && screenSizeH<=480)){ //Low 480x800 MEDIUM/HIGH_TILE | HIGH TAB | HIGH 480x854
                    LIMIT_PERGAMENA = 280;
                    X_PERGAMENA_OFFSET = 80;
                }else{ //HIGH 540x960, HIGH 720x1280, HIGH 768x1280
                    LIMIT_PERGAMENA = 350;
                    X_PERGAMENA_OFFSET = 100;
                }


                for (int i=0; i<NUMBER; i++){
                    ThreeDPoint p = new ThreeDPoint();
                    xcoord = randomGenerator.nextInt(screenSizeW);
                    ycoord = randomGenerator.nextInt(screenSizeH);
                    p.x = xcoord;
                    p.y = ycoord;
                    // nextInt needs MAX_SIZE above 0, or it throws IllegalArgumentException.
                    int startSize = randomGenerator.nextInt(MAX_SIZE);
                    p.size = startSize;
                    p.startX = xcoord;

                    if(screenSizeW!=0)
                        p.k1 = (float)(p.startX * 0.5 / screenSizeW);
                    if(screenSizeH!=0)
                        p.k2 = (float)(ycoord * 0.5 / screenSizeH);
                    // The minimum size is 0 to 49 pixels, or 0 to 9 on screens narrower than 320.
                    int minSize = randomGenerator.nextInt(50);
                    if(screenSizeW<320)
                        minSize = randomGenerator.nextInt(10);
                    p.minsize = minSize;
                    // Each point draws its own hearts slot.
                    p.bubbleType = i;



                    // A point that starts above half of MAX_SIZE begins by shrinking. With
                    // MAX_SIZE 140, a start size of 90 shrinks and 50 grows.
                    if(p.size > MAX_SIZE/2){
                        p.sizeversus = false;
                    }else{
                        p.sizeversus = true;
                    }


                    mOriginalPoints[i] = p;

                    if(HEARTS_TYPE.equals("G")){
                        scintillio[i].init(xcoord, ycoord, startSize, startSize);
                    }
                }
            }
        }


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this, onTouchEvent would not be called and hearts could not be burst.
            setTouchEventsEnabled(true);
        }



        @Override
        public void onDestroy() {
            super.onDestroy();
            mPrefs.unregisterOnSharedPreferenceChangeListener(this);
            mHandler.removeCallbacks(mDrawCube);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // drawFrame reads mVisible to decide whether to post the next frame, so drawing here
            // restarts the loop.
            mVisible = visible;
            if (visible) {
                drawFrame();
            } else {
                mHandler.removeCallbacks(mDrawCube);
                if(IS_SOUND)
                    SoundManager.stopAll();
            }
        }


        /**
         * Rescales the background so it can scroll sideways. In portrait it becomes twice the
         * screen width by the screen height. It also lengthens the auto scroll lifetime to 800.
         */
        private void initializeResourceForGalaxy() {
            LIMIT_ANIMATION_PERGAMENA = 800;

            if (sfondo != null) {
                if (screenSizeW < screenSizeH) { //Portrait

                     if(!isSfondo1 || screenSizeH>=860){ //Controlla se ho cambiato dal sfondo1 all'acqua
                         sfondo = Bitmap.createScaledBitmap(sfondo,
                                 screenSizeW * 2, screenSizeH, true);
                     }


                } else { //LANDASCAPE
                    if(!isSfondo1 || screenSizeW>=860){ //Controlla se ho cambiato dal sfondo1 all'acqua
                        sfondo = Bitmap.createScaledBitmap(sfondo,
                                screenSizeH * 2, screenSizeW, true);
                    }
                }
            }

        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                                     int height) {
            super.onSurfaceChanged(holder, format, width, height);


            // Landscape resets the scroll position; the next onOffsetsChanged sets it again.
            if(width>height){ //Landscape
                xOffsetWall = 0;
            }

            // Surface size replaces display metrics, and the points are regenerated so their paths
            // fit the new bounds.
            screenSizeW = width;
            screenSizeH = height;
            initPosition();

            // width / 3 is integer division: a width of 720 gives 240 · cos(5).
            ax = width / 3 * FloatMath.cos(theta);
            ay = height / 3 * FloatMath.sin(theta);

            // Adjusts only when MAX_SIZE still equals one of the preference values 80, 140 or 200.
            // A first call turns 140 into 190, and later calls leave 190 alone. The points above
            // were already created with the old MAX_SIZE.
            if(screenSizeW>320 && (MAX_SIZE==80 || MAX_SIZE==140 || MAX_SIZE==200)) //Scala solo se non è stata già decrementata dal Low
                MAX_SIZE+=50; //Scalo di 50 la misura max solo per i tablet e gli schermi > 320
            if(screenSizeW<320  && (MAX_SIZE==80 || MAX_SIZE==140 || MAX_SIZE==200)) //Scala solo se non è stata già decrementata dal Low
                MAX_SIZE-=50;


            if(sfondo==null || sfondo.isRecycled()){
                sfondo = BitmapFactory.decodeResource(getResources(), R.drawable.sfondo1);
                drawColor = false;
            }


            if(isSfondoDefault &&  (screenSizeW>860 || screenSizeH>860) && sfondo!=null && (sfondo.getWidth()<screenSizeW || sfondo.getHeight()<screenSizeH)){ //If has too small mSIZE
                initializeResourceForGalaxy();
            }

            // Draws once straight away so the new size shows without waiting for a posted frame.
            drawFrame();

        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            holder.setFormat(PixelFormat.RGBA_8888);
        }


        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The surface can no longer be locked, so the pending frame is cancelled and no new
            // one is posted.
            mVisible = false;
            mHandler.removeCallbacks(mDrawCube);
        }


        int i;
        boolean avanti;


        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xStep, float yStep, int xPixels, int yPixels) {

            // xPixels is the launcher's scroll in pixels. In preview the background is centred
            // instead: a 1440-wide bitmap on a 720 screen gives -360.
            if(screenSizeW>0){
                xOffsetWall = xPixels;

                if (isPreview()){//Nel preview parte con una scrollata a sinistra di wallsize.w/2 - dispW/2
                    xOffsetWall = -((sfondo.getWidth()/2) - (screenSizeW/2));
                }else{
                    // Otherwise it is clamped so the bitmap still covers the screen. An offset of
                    // -800 with a 1440 bitmap and a 720 screen gives 720 + 800 > 1440, so it
                    // becomes -720.
                    if(xOffsetWall+sfondo.getWidth()<0){
                        xOffsetWall = 0;
                    }
                    if(screenSizeW - xOffsetWall > sfondo.getWidth()){
                        xOffsetWall = -(sfondo.getWidth()-screenSizeW);

                    }
                }
            }

            drawFrame();


        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // The coordinates are kept until the finger lifts and drawTouchPoint runs every frame.
            // Holding a finger still therefore keeps bursting hearts that pass under it; move
            // events do not update the point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mTouchX = (int) event.getX();
                mTouchY = (int) event.getY();

            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                mTouchX = -1;
                mTouchY = -1;

            }
            super.onTouchEvent(event);
        }


        /*
         * Draw one frame of the animation. This method gets called repeatedly by
         * posting a delayed Runnable.
         */


        void drawFrame() {

            // Locks the canvas, draws, posts it, then schedules the next frame in 40 ms, about 25
            // frames per second.
            final SurfaceHolder holder = getSurfaceHolder();

            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    // The background is drawn first at the current scroll offset; everything else
                    // is drawn over it.
                    c.drawBitmap(sfondo, xOffsetWall, 0, null);

                    drawSparkle(c);
                    // Touch is handled after drawing, so a burst started here first shows in the
                    // next frame.
                    drawTouchPoint(c);

                }
            } finally {
                // unlockCanvasAndPost is called only when lockCanvas returned a canvas.
                if (c != null)
                    try {
                        holder.unlockCanvasAndPost(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            // Removing the callback before posting again keeps frames requested from several
            // places from stacking into more than one loop.
            mHandler.removeCallbacks(mDrawCube);
            if (mVisible) {
                mHandler.postDelayed(mDrawCube, 40);
            }
        }

        private void drawSparkle(Canvas c) {

            c.save();
            calculateProjectPoints();
            drawpoint(c);
            c.restore();
        }


        /**
         * Each point is drawn either as its burst image or as its heart, and then the scroll is
         * drawn on top.
         */
        void drawpoint(Canvas c)
        {
            ThreeDPoint start;

            for (int i = 0; i < NUMBER; i++) {

                start = mOriginalPoints[i];

                // Burst alpha drops by 10 per frame from 255. Frames draw at 245 down to 5, which
                // is 25 frames or about one second. The burst stays where the tap hit while the
                // point keeps moving along its path.
                if(start.isBoom && start.alphaBoom>9){ //Boom in corso, alpha ancora visibile

                    start.sizeversus = BOOLEAN_VERSUS;
                    start.alphaBoom-=10;
                    mPaint.setAlpha(start.alphaBoom);
                    rectangle.set(start.xBoom, start.yBoom, start.xBoom + start.size, start.yBoom + start.size);
                    c.drawBitmap(boom, null, rectangle, mPaint);
                }else{ //Disegna nuovi cuori senza boom

                    // After the burst, the heart restarts at size 1 and grows from wherever its
                    // path is now.
                    if(start.isBoom){ //Ha finito la scoppio e riporto tutto come in partenza.
                        start.isBoom = false;
                        start.alphaBoom = 255;
                        start.size = 1;
                        start.sizeversus = true;
                        if(HEARTS_TYPE.equals("G")){
                            scintillio[i].update(start.x, start.y, 1);
                            scintillio[i].init();
                        }

                    }

                    rectangle.set(start.x, start.y, start.x + start.size, start.y + start.size);
                    c.drawBitmap(hearts[start.bubbleType], null, rectangle, null);
                    if(HEARTS_TYPE.equals("G"))
                        scintillio[i].draw(c, 1);
                }

            }

            // In auto mode the scroll is closed once its counter passes LIMIT_ANIMATION_PERGAMENA
            // - 1.
            if(isQuotes && isPergamena){
                drawPergamena(c);
                if(isAutopergamena && incrementoPergamena>LIMIT_ANIMATION_PERGAMENA-1){
                    incrementoPergamena = 0;
                    isPergamena = false;
                }
            }



        }

        /**
         * With ang0 at 0, ang = ang1 · (INC + startX) / 999. Then x = (W - size) · (1 + sin(k1 ·
         * ang)) / 2, which keeps the heart inside the screen. For example, W 720, size 100 and a
         * sine of 0 give x = 310.
         */
        void calculateProjectPoints(){
            INC+=SPEED;
            // Wrapping at 1000 keeps INC small, so the float step keeps its precision.
            if(INC>=1000){
                INC=1f;
            }
            for (int i = 0; i < NUMBER; i++) {
                ThreeDPoint p = mOriginalPoints[i];
                // Points are null when initPosition ran before the width was known.
                if(p==null)
                    break;

                boolean verso = p.sizeversus;

                float ang = ang0 + (ang1-ang0)*(INC + p.startX)/999f;
                int newx = (int)( (screenSizeW - p.size) * (1.0 + FloatMath.sin(p.k1 * ang)) * 0.5);
                int newy = (int)( (screenSizeH - p.size) * (1.0 + FloatMath.sin(p.k2 * ang)) * 0.5);

                int newsize;
                if(verso){
                    newsize = p.size + 1;
                }else{
                    newsize = p.size - 1;
                }

                // The direction flips only after the new size is stored. A point can therefore sit
                // one pixel past minsize or MAX_SIZE for a single frame.
                if(newsize<p.minsize){
                    verso = true;

                }else if(newsize>MAX_SIZE){
                    verso = false;

                }

                p.x = newx;
                p.y = newy;
                p.size = newsize;
                p.sizeversus = verso;

                if(HEARTS_TYPE.equals("G"))
                    scintillio[i].update(newx, newy, newsize);
            }

        }

        /**
         * The same one-pixel step as calculateProjectPoints: adds 1 when verso is true, otherwise
         * subtracts 1.
         */
        private int calculatesize(int size2, boolean verso) {
            if(verso){
                size2++;
            }else{
                size2--;
            }
            return size2;
        }

        void drawTouchPoint(Canvas c){

            if(mTouchX>=0 && mTouchY>=0){


                // In tap mode, a touch inside the scroll closes it and returns without bursting
                // anything.
                if(isPergamena && !isAutopergamena){ // L'utente deve rimuovere la pergamena

                    rectangle.set(x0, y0, x1, y1); //(int left, int top, int right, int bottom)
                    if(rectangle.contains(mTouchX, mTouchY)){
                        isPergamena = false;
                        incrementoPergamena = 0;
                        return;
                    }
                }

                ThreeDPoint p;
                int n = mOriginalPoints.length;
                // Points are scanned from last to first, so the one drawn on top is hit first. At
                // most one heart bursts per frame, and hearts already bursting are skipped.
                for (int i=n-1; i>=0; i--){
                    p = mOriginalPoints[i];

                    rectangle.set(p.x, p.y, p.x+p.size, p.y+p.size); //(int left, int top, int right, int bottom)
                    if(rectangle.contains(mTouchX, mTouchY) && !p.isBoom){
                        // Only the first burst while no scroll is open opens one, anchored at the
                        // touch point.
                        if(!isPergamena){
                            isPergamena = true;
                            xPergamena = mTouchX;
                            yPergamena = mTouchY;
                            initPergamena();
                        }

                        p.isBoom = true;
                        p.xBoom = p.x;
                        p.yBoom = p.y;

                        p.sizeversus = true;
                        if(IS_SOUND){
                            // Bubbles play a random sound from 0 to 4, types L and G play 5, and
                            // GL plays 6.
                            if(HEARTS_TYPE.equals("B")){ //Se è un palloncino faccio un pop o un plop
                                SoundManager.playSound(randomGenerator.nextInt(5));
                                return;
                            }else if(HEARTS_TYPE.equals("L") || HEARTS_TYPE.equals("G")){
                                SoundManager.playSound(5);
                                return;
                            }else if(HEARTS_TYPE.equals("GL")){
                                SoundManager.playSound(6);
                                return;
                            }
                        }
                        return;

                    }
                }

            }
        }



        private void initPergamena() {
            // Quotes come in shuffled order, and a new shuffle starts once every quote has been
            // shown.
            String lText = quotes[indexQuotes[contQuotes]];
            contQuotes++;
            if(contQuotes>=quotes.length){
                indexQuotes = Shuffle.shuffle(quotes.length);
                contQuotes = 0;
            }
            // Each quote must contain '(' after at least one character. The author runs from '('
            // to the end, and the phrase stops two characters before '(', which drops the
            // character just before it.
            int startAuthor = lText.indexOf('(');
            author = lText.substring(startAuthor, lText.length());
            String phrase = lText.substring(0, startAuthor-1);
            // A rough line count: a 40-character phrase gives 2, and the loop then builds at most
            // 4 lines.
            int line = phrase.length()/LIMIT_PHRASE_ROW; //Calcola il numero di linee

            lines = new ArrayList<String>();
            String words[] = phrase.split(" ");
            animationPergamena = randomGenerator.nextInt(3);


            int indexWord = 0;
            // The first word is preloaded, so the inner loop starts from the second word.
            StringBuffer singleLine = new StringBuffer(words[0]);
            singleLine.append(" ");
            for(int i=0; i<line+2; i++){ //Crea le linee spezzandole per parole
                if(i>0)
                    singleLine.delete(0, singleLine.length());
                while (singleLine.length()<= LIMIT_PHRASE_ROW && indexWord<words.length-1){
                    indexWord++; //Inizia dalla seconda parola perchè singleLine contiene già la prima

                    if(singleLine.length() + words[indexWord].length() > LIMIT_PHRASE_ROW){
                        indexWord--;
                        break;
                    }
                    singleLine.append(words[indexWord]);
                    singleLine.append(" ");

                }
                if(singleLine.length()>1){

                    lines.add(singleLine.toString());
                }else{
                    break;
                }
            }
            int len = lines.size();

            // Fewer lines get a larger top offset and row gap. Fewer than 6 lines give 60 and 8,
            // while 9 lines give 25 and 0. Ten or more keep the previous values.
            if(len<6){
                SPACE_LINES = 60;
                SPACE_ROW = 8;
            } else if(len==6){
                SPACE_LINES = 50;
                SPACE_ROW = 7;
            } else if(len==7){
                SPACE_LINES = 40;
                SPACE_ROW = 6;
            } else if(len==8){
                SPACE_LINES = 35;
                SPACE_ROW = 2;
            } else if(len==9){
                SPACE_LINES = 25;
                SPACE_ROW = 0;
            }


        }

        private void drawPergamena(Canvas c){

            // This frame's side length is the counter from before this frame's increment. In tap
            // mode growth stops at LIMIT_PERGAMENA; in auto mode the counter keeps rising as a
            // timer.
            int boundpergamena = incrementoPergamena;

            if(!isAutopergamena && boundpergamena<LIMIT_PERGAMENA)
                incrementoPergamena+=INCREMENTO_PERGAMENA;

            if(isAutopergamena){
                incrementoPergamena+=INCREMENTO_PERGAMENA;
            }


            // Once past the limit, the rectangle from the last growing frame is reused, so the
            // scroll stays still.
            if(boundpergamena>LIMIT_PERGAMENA){
                boundpergamena = LIMIT_PERGAMENA;
            }else{

                //Calcola il punto xPergamena,yPergamena; se x0 + l'incremento è maggiore della larghezza dello schermo sposta il rettangolo
                x0 = xPergamena;
                y0 = yPergamena;
                //(int left, int top, int right, int bottom)
                x1 = xPergamena + boundpergamena;
                y1 = yPergamena + boundpergamena;


                //E'stato calcolato quindi il nodo xPergamena,yPergamena di partenza in alto a sinistra


                if(animationPergamena==0){ // DRAW NORMALLY

                    // Near the right edge the scroll is shifted left so it stays on screen. With W
                    // 720, a touch at x 600 and a bound of 200, x1 is 720 and x0 is 520. The
                    // vertical case works the same way.
                    if(xPergamena + boundpergamena > screenSizeW){ //Must be drawn from Right to Left

                        x1 = screenSizeW;
                        x0 = xPergamena - ((xPergamena + boundpergamena) - screenSizeW);
                    }else{
                        x1 = xPergamena + boundpergamena;
                    }
                    if(y0 + boundpergamena > screenSizeH){

                        y1 = screenSizeH;
                        y0 = yPergamena - ((yPergamena + boundpergamena) - screenSizeH);
                    }else{
                        y1 = y0 + boundpergamena;
                    }
                }else if(animationPergamena==1){ // Larghezza crescente, altezza piena

                    if(xPergamena + boundpergamena > screenSizeW){ //Must be drawn from Right to Left
                        x1 = screenSizeW;
                        x0 = xPergamena - ((xPergamena + boundpergamena) - screenSizeW);
                    }else{
                        x1 = xPergamena + boundpergamena;
                    }
                    if(y0 + LIMIT_PERGAMENA > screenSizeH){
                        y1 = screenSizeH;
                        y0 = yPergamena - ((yPergamena + LIMIT_PERGAMENA) - screenSizeH);
                    }else{
                        y1 = yPergamena + LIMIT_PERGAMENA;
                    }

                }else if(animationPergamena==2){ // Altezza crescente, larghezza piena

                    if(xPergamena + LIMIT_PERGAMENA > screenSizeW){ //Must be drawn from Right to Left
                        x1 = screenSizeW;
                        x0 = xPergamena - ((xPergamena + LIMIT_PERGAMENA) - screenSizeW);
                    }else{
                        x1 = xPergamena + LIMIT_PERGAMENA;
                    }
                    if(y0 + boundpergamena > screenSizeH){
                        y1 = screenSizeH;
                        y0 = yPergamena - ((yPergamena + boundpergamena) - screenSizeH);
                    }else{
                        y1 = yPergamena + boundpergamena;
                    }
                }
            }

            rectangle.set(x0, y0, x1, y1); //(int left, int top, int right, int bottom)

            // mPaintPergamena's alpha was lowered by the fade code below on earlier frames, so in
            // auto mode the scroll image fades along with the text.
            if(incrementoPergamena-boundpergamena>100 && isAutopergamena){ //Anima IN e OUT
                c.drawBitmap(pergamenaBitmap, null, rectangle, mPaintPergamena);
            }else
                c.drawBitmap(pergamenaBitmap, null, rectangle, null);


            //Scrivi solo quando il boundpergamena è vicino al limit, in modo che la scrittura duri meno della pergamena stessa
            if(boundpergamena+100 >= LIMIT_PERGAMENA){
                int textSize = boundpergamena/12;//Dimensione del font
                int x0t;
                if(boundpergamena < LIMIT_PERGAMENA) x0t = x0+X_PERGAMENA_OFFSET-10;else x0t = x0+X_PERGAMENA_OFFSET;

                mPaintPergamena.setTextSize(textSize);

                if(isAutopergamena){
                    //Alpha opposite
                    int incAlpha = LIMIT_ANIMATION_PERGAMENA - incrementoPergamena;
                    if(incAlpha<235){ //255-20
                        mPaintPergamena.setAlpha(incAlpha+20);
                        mPaintAutore.setAlpha(incAlpha+20);
                    }else{
                        mPaintPergamena.setAlpha(255);
                        mPaintAutore.setAlpha(255);
                    }
                }else{
                    mPaintPergamena.setAlpha(255);
                    mPaintAutore.setAlpha(255);
                }

                final int TOT = lines.size();
                for (int i=0; i<TOT; i++){
                    c.drawText(lines.get(i),x0t, y0+((SPACE_ROW+textSize)*i)+SPACE_LINES, mPaintPergamena);
                }

                c.drawText(author, x0t, y0+((SPACE_ROW+textSize)*(TOT))+SPACE_LINES, mPaintAutore);
            }



        }

    }

    private ScreenUtility screen;



    /**
     * Per-heart state: the top-left corner and size on screen, the path factors, and the burst
     * state.
     */
    static class ThreeDPoint
    {
        int x;
        int y;
        float k1, k2;

        int xBoom, yBoom;
        /**
         * isBoom and alphaBoom drive the burst fade in drawpoint, and drawpoint resets them when
         * the fade ends.
         */
        boolean isBoom = false;
        int alphaBoom = 255;
        int size;
        /**
         * True means the heart is growing by one pixel per frame; false means it is shrinking.
         */
        boolean sizeversus;
        /**
         * startX fixes the path phase and k1; minsize is where shrinking turns into growing.
         */
        int startX,minsize;
        /**
         * Index into hearts that selects this point's image.
         */
        int bubbleType;
    }



}
