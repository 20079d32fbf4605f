/*
 * Animates one heart from a single-row spritesheet: each onDraw call first moves the heart and
 * advances its frame through update, then copies that frame's cell to the canvas at the new
 * position. On each axis the speed starts between -5 and 4. It flips when the next step would
 * leave the canvas, or when a random countdown of 100 to 399 frames runs out. isCollision tests a
 * point against the rectangle drawn last.
 */
package dancing.love.valentine.day;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

public class HeartSprite {

    private Bitmap bmp; // the spritesheet image
    private int x = 0;
    private int y = 0;
    private int xSpeed;
    private int ySpeed;
    private int xLife;
    private int yLife;

    private int currentFrame = 0; // the current frame
    private int width;
    private int height;
    private static int BMP_COLUMNS = 48; // columns in source spritesheet
    private static final int BMP_ROWS = 1; // rows in source spritesheet
    private Random rnd;
    private static final int MAX_SPEED = 5;
    private static final int MAX_SPEED_ON_SHAKE = 20;

    Paint heartPaint;

    int[] DIRECTION_TO_ANIMATION_MAP = {2, 0, 4, 3};

    public HeartSprite(Bitmap bmp, int x, int y) {
        this.bmp = bmp;
        // Frame size is the sheet divided into 48 columns and one row; for example, a
        // 960-pixel-wide sheet gives 20-pixel frames.
        this.width = bmp.getWidth() / BMP_COLUMNS;
        this.height = bmp.getHeight() / BMP_ROWS;
        rnd = new Random();

        this.x = x;
        this.y = y;
        // nextInt(10) gives 0..9, so the speed is -5..4 and can be 0, which leaves the heart still
        // on that axis.
        xSpeed = rnd.nextInt(10) - MAX_SPEED;
        ySpeed = rnd.nextInt(10) - MAX_SPEED;
        xLife = rnd.nextInt(300) + 100;
        yLife = rnd.nextInt(300) + 100;

        heartPaint = new Paint();
    }

    /**
     * Moves the heart, bouncing off the canvas edges and reversing direction
     * at random intervals, and advances the animation frame.
     */
    private void update(int canvasWidth, int canvasHeight) {
        // Tests the position after this step: x + xSpeed reaching canvasWidth - width or falling
        // to 0 or below.
        if (x >= canvasWidth - width - xSpeed || x + xSpeed <= 0) {
            xSpeed = -xSpeed;
        }
        // Counts down once per frame; on expiry the direction flips even away from any edge.
        if (--xLife < 0) {
            xSpeed = -xSpeed;
            xLife = rnd.nextInt(300) + 100;
        }
        x = x + xSpeed;
        if (y >= canvasHeight - height - ySpeed || y + ySpeed <= 0) {
            ySpeed = -ySpeed;
        }
        if (--yLife < 0) {
            ySpeed = -ySpeed;
            yLife = rnd.nextInt(300) + 100;
        }
        y = y + ySpeed;

        //after the last column, counting starts over from 0.
        currentFrame = ++currentFrame % BMP_COLUMNS;
    }


    public void onDraw(Canvas canvas) {
        update(canvas.getWidth(),canvas.getHeight());
        // Frame n starts at n * width; with 20-pixel frames, frame 3 spans 60..80.
        int srcX = currentFrame * width;
        int srcY = 0 * height;
        Rect src = new Rect(srcX, srcY, srcX + width, srcY + height);
        Rect dst = new Rect(x, y, x + width, y + height);
        canvas.drawBitmap(bmp, src, dst, heartPaint);
    }



    public boolean isCollision(float touchX, float touchY) {
        // Strict comparisons, so a touch exactly on the border misses.
        return touchX > x && touchX < (x + width) && touchY > y && touchY < (y + height) ;
    }


}
