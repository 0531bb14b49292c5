/*
 * Draws a 6x6 parking board inside a RelativeLayout parent, with a border frame and an optional
 * checkered grid, and places one CarView per Car of a Level as sibling views that the user drags
 * along their axis. startGame fades the parent out, scheduledConfigure rebuilds the car views and
 * fades the parent back in, and onAnimationEnd runs the next step for each animation tracked in
 * mPendingAnimations. mLevelIsOver blocks touch from the start of a level change until the fade-in
 * ends, and again once the first car reaches the exit cell. Progress goes to a BoardViewDelegate,
 * and two preferences switch the grid and the click sound.
 */
package br.com.cyvenor.valet;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class BoardView extends ImageView
           implements Animation.AnimationListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Callbacks for the screen that hosts the board: userDidMove gets a cell count for each
     * finished drag, gameDidStart fires when a level's fade-in ends, and userDidBeatLevel fires
     * when the exit slide ends.
     */
    public static interface BoardViewDelegate {
        void userDidMove(int moves);
        void userDidBeatLevel();
        void gameDidStart();
    }

    /**
     * Pixel size of one board cell; it stays 0 until onSizeChanged has run, and onDraw and
     * scheduledConfigure check it before using any cell geometry.
     */
    private int mTileSize = 0;
    /**
     * Pixel width of the frame around the 6x6 cells, computed together with mTileSize in
     * onSizeChanged.
     */
    private int mBorderSize;
    private boolean mDrawGrid = true;
    private ArrayList<CarView> mCarViews = new ArrayList<CarView>();
    /**
     * True from a touch down that hits a car until that drag is released, cancelled, or ends at
     * the exit; any other down is refused meanwhile.
     */
    private boolean mHandlingTouch = false;

    /**
     * Half-transparent copy of the first car that slides toward the exit after a fade-in;
     * startGame removes it.
     */
    private ImageView mGhostCar = null;

    private boolean mShowGhostCar = false;

    /**
     * Stores the loop index of the pointer that hit a car at touch down; later passed to
     * findPointerIndex to read that finger's position.
     */
    private int mTouchPointerId;
    /**
     * Touch-down position in view pixels; each drag offset is measured from here, not from the
     * previous event.
     */
    private int mTouchOriginX, mTouchOriginY;
    private CarView mDraggedCarView;

    /**
     * The first startGame skips the fade-out because there is no board on screen to hide yet.
     */
    private boolean mFirstGame = true;

    private boolean mLevelIsOver = false;
    /**
     * Level that scheduledConfigure builds car views from; startGame sets it before any fade
     * starts.
     */
    private Level mScheduledConfigureLevel;

    private boolean mSoundEnabled = true;
    private SoundPool mSoundPool;
    private AudioManager mAudioManager;
    private int mClickSoundId;

    public static enum AnimationType {
        FadingOut,
        FadingIn,
        GhostCar,
        VipLeaving
    }

    /**
     * Animations whose end is still awaited; onAnimationEnd finds the entry by identity and
     * removes it.
     */
    private ArrayList<AnimationState> mPendingAnimations = new ArrayList<AnimationState>();

    /**
     * Ties a running Animation to the action onAnimationEnd takes when it ends; an entry with
     * canceled set ends with no effect.
     */
    private class AnimationState {
        public Animation animation;
        public AnimationType type;
        public boolean canceled;
    }

    private BoardViewDelegate mDelegate = null;

    private Paint mBorderPaint = new Paint();

    /**
     * Two alternating cell colours: index 0 for cells whose column and row have the same parity,
     * index 1 otherwise.
     */
    private Paint[] mGridPaint;

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mBorderPaint.setARGB(128, 128, 128, 153);

        mGridPaint = new Paint[2];
        mGridPaint[0] = new Paint();
        mGridPaint[0].setARGB(76, 76, 128, 178);
        mGridPaint[1] = new Paint();
        mGridPaint[1].setARGB(76, 178, 178, 76);

        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // At most two click sounds play at once on the music stream; playSound scales each by that
        // stream's current volume.
        mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 1);
        mClickSoundId = mSoundPool.load(context, R.raw.click, 1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the sound pool's resources once the view leaves its window.
        mSoundPool.release();
    }

    public void setDelegate(BoardViewDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * A null key reloads both preferences, as loadConfig(prefs) does at setup, while a named key
     * reloads only that one. Only a grid change needs a redraw; the sound flag is read on the next
     * click.
     */
    public void loadConfig(SharedPreferences prefs, String key) {
        if (key == null || key.equals("drawGrid")) {
            mDrawGrid = prefs.getBoolean("drawGrid", true);
            invalidate();
        }
        if (key == null || key.equals("soundEnabled")) {
            mSoundEnabled = prefs.getBoolean("soundEnabled", true);
        }
    }

    public void loadConfig(SharedPreferences prefs) {
        loadConfig(prefs, null);
    }

    /**
     * Changes then reach onSharedPreferenceChanged, which passes on only the two keys this view
     * reads.
     */
    public void registerConfigListener(SharedPreferences prefs) {
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs,
                                          String key) {
        if (key.equals("drawGrid") || key.equals("soundEnabled")) {
            loadConfig(prefs, key);
        }

    }

    /**
     * Removes the ghost car, marks every pending animation canceled, and blocks touch. The first
     * game configures at once; later games fade the parent out over 200 ms and configure when that
     * fade ends.
     */
    public void startGame(Level level) {
        if (mGhostCar != null) {
            mGhostCar.clearAnimation();
            ((RelativeLayout)getParent()).removeView(mGhostCar);
            mGhostCar = null;
        }

        // canceled is set before cancel() so that an end callback from an old animation does
        // nothing.
        for (AnimationState state : mPendingAnimations) {
            state.canceled = true;
            state.animation.cancel();
        }

        mScheduledConfigureLevel = level;
        mLevelIsOver = true;

        if (mFirstGame) {
            mFirstGame = false;
            scheduledConfigure();
        } else {
            AnimationState state = new AnimationState();
            state.animation = new AlphaAnimation(1.0f, 0.0f);
            // setFillAfter keeps the parent transparent after the fade, until the fade-in replaces
            // it.
            state.animation.setFillAfter(true);
            state.animation.setDuration(200);
            state.animation.setInterpolator(new LinearInterpolator());
            state.animation.setAnimationListener(this);
            state.type = AnimationType.FadingOut;
            state.canceled = false;
            mPendingAnimations.add(state);
            ((View)getParent()).startAnimation(state.animation);
        }
    }

    /**
     * Replaces every car view with new ones for mScheduledConfigureLevel and fades the parent back
     * in; touch is unblocked only when that fade ends.
     */
    private void scheduledConfigure() {
        RelativeLayout layout = (RelativeLayout)getParent();

        for (CarView cv : mCarViews) {
            layout.removeView(cv);
        }
        mCarViews.clear();

        // The first car of the level is always drawn as the one that must leave; the others are
        // trucks when they span three cells.
        boolean first = true;
        for (Car c : mScheduledConfigureLevel.getCars()) {
            CarView.CarType type;
            if (first) {
                type = CarView.CarType.Vip;
                first = false;
            } else if (c.isTruck()) {
                type = CarView.CarType.Truck;
            } else {
                type = CarView.CarType.Normal;
            }
            CarView cv = new CarView(getContext(),
                                     c,
                                     type,
                                     mScheduledConfigureLevel.getWorldNumber());
            mCarViews.add(cv);
            layout.addView(cv);
            // Without a tile size there is no cell geometry yet; the post queued in onSizeChanged
            // places these views later.
            if (mTileSize != 0) {
                adjustPosition(cv, layout);
            }
        }

        AnimationState state = new AnimationState();
        state.animation = new AlphaAnimation(0.0f, 1.0f);
        state.animation.setFillAfter(true);
        state.animation.setDuration(200);
        state.animation.setInterpolator(new LinearInterpolator());
        state.animation.setAnimationListener(this);
        state.type = AnimationType.FadingIn;
        state.canceled = false;
        mPendingAnimations.add(state);
        ((View)getParent()).startAnimation(state.animation);
    }

    /**
     * Acts on the finished animation's type: a fade-in may start the ghost car hint and then
     * unblocks touch, a fade-out rebuilds the board, and the exit slide reports a won level. A
     * ghost car's end needs no action.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationState state = null;
        for (AnimationState s : mPendingAnimations) {
            if (s.animation == animation) {
                state = s;
                mPendingAnimations.remove(s);
                break;
            }
        }

        // Entries canceled by startGame stop here, so an old level's fades cannot rebuild the
        // board or report.
        if (state.canceled) return;

        switch (state.type) {
        case FadingIn:
            // setShowGhostCarOnce arms this for a single fade-in; the flag is cleared before the
            // hint is built.
            if (mShowGhostCar) {
                mShowGhostCar = false;
                CarView vip = null;
                for (CarView cv : mCarViews) {
                    if (cv.getType() == CarView.CarType.Vip) {
                        vip = cv;
                        break;
                    }
                }

                if (vip != null) {
                    RelativeLayout layout = (RelativeLayout)getParent();
                    if (mGhostCar != null) {
                        mGhostCar.clearAnimation();
                        layout.removeView(mGhostCar);
                    }
                    mGhostCar = new ImageView(vip.getContext());
                    // The ghost shows a mutable ARGB copy of the first car's bitmap and reuses
                    // that car's layout params, so it starts on the same spot.
                    Bitmap src = ((BitmapDrawable)vip.getDrawable()).getBitmap();
                    Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
                    mGhostCar.setImageBitmap(bitmap);
                    // 128 of 255 draws the copy at about half opacity.
                    mGhostCar.setAlpha(128);
                    layout.addView(mGhostCar, vip.getLayoutParams());

                    // The slide ends with the view's top at two tiles above the parent's top: for
                    // tile 73 and car top 240, deltaY is -146 - 240 = -386.
                    int deltaY = -mTileSize * 2 - vip.getTop();
                    AnimationState s = new AnimationState();
                    s.animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, deltaY);
                    s.animation.setDuration(1500);
                    s.animation.setInterpolator(new LinearInterpolator());
                    s.animation.setFillAfter(true);
                    s.animation.setAnimationListener(this);
                    s.type = AnimationType.GhostCar;
                    s.canceled = false;
                    mPendingAnimations.add(s);
                    mGhostCar.startAnimation(s.animation);
                }
            }
            // Touch becomes possible only here, once the new board is fully shown.
            mLevelIsOver = false;
            if (mDelegate != null) {
                mDelegate.gameDidStart();
            }
            break;
        case FadingOut:
            scheduledConfigure();
            break;
        case VipLeaving:
            mDelegate.userDidBeatLevel();
            break;
        default:
            break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width leaves nothing to divide into cells; the previous sizes stay in effect.
        if (w == 0) return;
        assert(w > 100); // Total view width, in pixels.

        // Keep both the border and the size of the tile to an integer number of pixels.
        // Try to use a border 1/25th of the view width as the starting point.
        mBorderSize = w / 25;
        // Worked example: w = 480 gives border 19 and 442 px for the board; neither 442 nor 440
        // (border 20) is a multiple of 6, so the loop ends at 438 with border 21 and tiles of
        // 73 px: 73*6 + 21*2 = 480.
        // An odd view width leaves its last pixel over: the board and both borders are even.
        w &= ~1;
        int boardSize = w - mBorderSize * 2;
        // At most two decrements are needed: the board width is even, and even values leave a
        // remainder of 0, 2 or 4 modulo 6, which drops by 2 each step.
        while (true) {
            if (boardSize % 6 == 0) {
                mTileSize = boardSize / 6;
                assert(mTileSize * 6 + mBorderSize * 2 == w);
                break;
            }
            boardSize -= 2; // To prevent the board from becoming smaller as the border gets
            mBorderSize++;  // increased, it must be reduced two pixels at a time.
            assert(boardSize > 0); // DWAI starting point in >100px.
            assert(mBorderSize < boardSize); // The border is wider than the tiles!
        }

        // Cars created before the first size pass were added without a position, so they are
        // placed once the tile size is known: after this layout pass, which would otherwise lay
        // them out with their old params.
        post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout layout = (RelativeLayout)getParent();
                for (CarView cv : mCarViews) {
                    adjustPosition(cv, layout);
                }
            }
        });
    }

    /**
     * Sets cv's size and its top and left margins from r, in the parent layout's coordinates.
     */
    private void adjustPosition(CarView cv, RelativeLayout layout, Rect r) {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(r.width(), r.height());
        params.leftMargin = r.left;
        params.topMargin = r.top;
        layout.updateViewLayout(cv, params);
    }

    /**
     * Snaps cv to the cells its Car currently occupies.
     */
    private void adjustPosition(CarView cv, RelativeLayout layout) {
        adjustPosition(cv, layout, cv.getRect(mBorderSize, mTileSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTileSize == 0) return;

        // Draw border.
        canvas.drawRect(0,
                        0,
                        mBorderSize + mTileSize * 2,
                        mBorderSize,
                        mBorderPaint);
        // The top border is split in two, leaving a one-tile gap above column 2: the exit cell
        // that onTouchEvent checks for the first car.
        canvas.drawRect(mBorderSize + mTileSize * 3,
                        0,
                        mBorderSize * 2 + mTileSize * 6,
                        mBorderSize,
                        mBorderPaint);
        canvas.drawRect(0,
                        mBorderSize + mTileSize * 6,
                        mBorderSize * 2 + mTileSize * 6,
                        mBorderSize * 2 + mTileSize * 6,
                        mBorderPaint);
        canvas.drawRect(0,
                        mBorderSize,
                        mBorderSize,
                        mBorderSize + mTileSize * 6,
                        mBorderPaint);
        canvas.drawRect(mBorderSize + mTileSize * 6,
                        mBorderSize,
                        mBorderSize * 2 + mTileSize * 6,
                        mBorderSize + mTileSize * 6,
                        mBorderPaint);

        if (!mDrawGrid) return;

        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                // XOR of the parities makes a checkerboard: cells (0,0) and (1,1) use paint 0,
                // cells (1,0) and (0,1) use paint 1.
                int paintIndex = (i & 1) ^ (j & 1);
                canvas.drawRect(mBorderSize + mTileSize * i,
                                mBorderSize + mTileSize * j,
                                mBorderSize + (i + 1) * mTileSize,
                                mBorderSize + (j + 1) * mTileSize,
                                mGridPaint[paintIndex]);
            }
        }
    }

    /**
     * A down on a car starts a drag. Each later event rebuilds the car rect from the drag origin
     * and walks it toward the finger in steps shorter than a tile, so it cannot pass through
     * another car. It then checks for the exit, and either moves the view or, on release, snaps
     * the Car to the nearest cell.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLevelIsOver) return false;

        int pointerCount = event.getPointerCount();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mHandlingTouch) return false;

            // Each pointer of the down event is tested against each car's current bounds; the
            // first hit grabs that car and plays the click.
            for (int i = 0; i < pointerCount; i++) {
                mTouchOriginX = (int)event.getX(i);
                mTouchOriginY = (int)event.getY(i);

                for (CarView cv : mCarViews) {
                    Rect r = new Rect(cv.getLeft(),
                                      cv.getTop(),
                                      cv.getRight(),
                                      cv.getBottom());
                    if (r.contains(mTouchOriginX, mTouchOriginY)) {
                        mHandlingTouch = true;
                        mTouchPointerId = i;
                        mDraggedCarView = cv;
                        playSound();
                        return true;
                    }
                }
            }
        }

        if (!mHandlingTouch) return false;
        int pointerIdx = event.findPointerIndex(mTouchPointerId);
        // The grabbed pointer is absent from this event, so the event is dropped.
        if (pointerIdx == -1) return false;

        int diffX = 0, diffY = 0;
        // Only the offset along the car's axis is used; the other stays 0, so its loop below does
        // not run.
        if (mDraggedCarView.getCar().isHorizontal()) {
            diffX = (int)event.getX(pointerIdx) - mTouchOriginX;
        } else {
            diffY = (int)event.getY(pointerIdx) - mTouchOriginY;
        }

        // Starts from the car's committed cells, not the view's current place, so each event
        // replays the whole drag from the origin.
        Rect r = mDraggedCarView.getRect(mBorderSize, mTileSize);

        // Steps of at most tile - 1 pixels mean a car cannot skip a one-tile car without some step
        // overlapping it. Example: tile 73 and a 200 px drag give strides 72, 72 and 56.
        int maxStep = mTileSize - 1;
        int sign;
        int stride;

        sign = 1;
        if (diffX < 0) {
            sign = -1;
            diffX = -diffX;
        }
        for (int i = 0; i < diffX;) {
            if (i + maxStep > diffX) {
                stride = diffX - i;
            } else {
                stride = maxStep;
            }
            r.offset(stride * sign, 0);
            // A step that hits a wall or a car is pulled back and ends the walk.
            if (!adjustDraggedCarRect(r)) break;
            i += stride;
        }
        assert(r.left >= mBorderSize && r.right <= mBorderSize + mTileSize * 6);
        assert(r.left < r.right);

        sign = 1;
        if (diffY < 0) {
            sign = -1;
            diffY = -diffY;
        }
        for (int i = 0; i < diffY;) {
            if (i + maxStep > diffY) {
                stride = diffY - i;
            } else {
                stride = maxStep;
            }
            r.offset(0, stride * sign);
            if (!adjustDraggedCarRect(r)) break;
            i += stride;
        }
        assert(r.top >= mBorderSize && r.bottom <= mBorderSize + mTileSize * 6);
        assert(r.top < r.bottom);

        if (mDraggedCarView.getType() == CarView.CarType.Vip) {
            // Adding half a tile before dividing rounds to the nearest cell: with border 21 and
            // tile 73, left 150 gives (150 - 21 + 36) / 73 = 2.
            int tileX = (r.left - mBorderSize + mTileSize / 2) / mTileSize;
            int tileY = (r.top - mBorderSize + mTileSize / 2) / mTileSize;
            // Column 2, row 0 is the cell under the gap in the top border.
            if (tileX == 2 && tileY == 0) {
                int deltaY = -mTileSize * 2 - mDraggedCarView.getTop();
                AnimationState state = new AnimationState();
                state.animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, deltaY);
                state.animation.setDuration(1000);
                state.animation.setInterpolator(new LinearInterpolator());
                state.animation.setFillAfter(true);
                state.animation.setAnimationListener(this);
                state.type = AnimationType.VipLeaving;
                state.canceled = false;
                mPendingAnimations.add(state);
                mDraggedCarView.startAnimation(state.animation);

                mHandlingTouch = false;
                mLevelIsOver = true;
                if (mDelegate != null) {
                    // The reported count is the cells moved to reach the exit cell plus one.
                    mDelegate.userDidMove(
                            mDraggedCarView.getCar().moveTo(2, 0) + 1);
                }
                // Returning false with mHandlingTouch cleared ends this drag, and mLevelIsOver
                // drops further touches until the next fade-in ends.
                return false;
            }
        }

        // While moving, only the view follows the clamped rect; the Car keeps its cells until
        // release.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            RelativeLayout layout = (RelativeLayout)getParent();
            adjustPosition(mDraggedCarView, layout, r);
        } else if (event.getAction() == MotionEvent.ACTION_UP ||
                   event.getAction() == MotionEvent.ACTION_CANCEL ||
                   (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP &&
                    event.getActionIndex() == pointerIdx)) {
            int tileX = (r.left - mBorderSize + mTileSize / 2) / mTileSize;
            int tileY = (r.top - mBorderSize + mTileSize / 2) / mTileSize;
            // On release of the dragging finger or cancel the car is snapped to the nearest cell
            // and the move count is reported, which is 0 when it lands back where it started.
            int moves = mDraggedCarView.getCar().moveTo(tileX, tileY);
            RelativeLayout layout = (RelativeLayout)getParent();
            adjustPosition(mDraggedCarView, layout);
            mHandlingTouch = false;

            if (mDelegate != null) {
                mDelegate.userDidMove(moves);
            }
            return false;
        } else {
            // Other events are ignored.
        }

        // Keeps receiving the rest of this gesture's events.
        return true;
    }

    /**
     * Clamps r to the board and keeps it off other cars; returns true only when r needed no
     * change. Past a wall, r is pushed back flush inside. On overlap, r backs away from the side
     * it came from along the drag axis.
     */
    private boolean adjustDraggedCarRect(Rect r) {
        // If the boundaries are overtaken, the x,y coord is readjusted within
        // the limit.
        if (r.left < mBorderSize) {
            r.right = mBorderSize + r.width();
            r.left = mBorderSize;
            return false;
        } else if (r.right > mBorderSize + mTileSize * 6) {
            r.left = mBorderSize + mTileSize * 6 - r.width();
            r.right = mBorderSize + mTileSize * 6;
            return false;
        } else if (r.top < mBorderSize) {
            r.bottom = mBorderSize + r.height();
            r.top = mBorderSize;
            return false;
        } else if (r.bottom > mBorderSize + mTileSize * 6) {
            r.top = mBorderSize + mTileSize * 6 - r.height();
            r.bottom = mBorderSize + mTileSize * 6;
            return false;
        }
        boolean draggedIsVertical = mDraggedCarView.getCar().isVertical();
        Rect from = mDraggedCarView.getRect(mBorderSize, mTileSize);
        // from is the car's committed cell rect, so the back-off direction is measured from where
        // the drag began.
        for (CarView cv : mCarViews) {
            if (cv == mDraggedCarView) continue;
            Rect r2 = cv.getRect(mBorderSize, mTileSize);
            // intersect shrinks r2 to the overlap, so its height or width is how far r must back
            // off. Example: r spans 100 to 246 moving down and another car starts at 230; the
            // overlap is 16, so r moves up 16 and ends flush at 230.
            if (r2.intersect(r)) {
                if (draggedIsVertical) {
                    int sign = r.top > from.top ? -1 : 1;
                    r.top += r2.height() * sign;
                    r.bottom += r2.height() * sign;
                } else {
                    int sign = r.left > from.left ? -1 : 1;
                    r.left += r2.width() * sign;
                    r.right += r2.width() * sign;
                }
                return false;
            }
        }

        return true;
    }

    /**
     * The volume is the music stream's current level over its maximum: 6 of 15 plays at 0.4 on
     * both channels, with no loop and at normal rate.
     */
    private void playSound() {
        if (!mSoundEnabled) return;
        float streamVolume =
                mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        streamVolume /=
                mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mSoundPool.play(mClickSoundId,
                        streamVolume,
                        streamVolume, 
                        0, 0, 1.0f);
    }

    /**
     * Arms the ghost car hint for the next completed fade-in only.
     */
    void setShowGhostCarOnce() {
        mShowGhostCar = true;
    }

}
