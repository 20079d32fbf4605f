/*
 * Moves a text label around the canvas and draws it with the caller's Paint. Both draw methods
 * move the label and then draw it, so each call is one frame. They share the same x and y, so
 * switching between them carries on from the current position. onDraw uses slow speeds of -5..4
 * that reverse after random countdowns of 100..399 frames. onDrawOnShake uses a separate set of
 * faster speeds and countdowns. The static Valentine.longShortSwitch picks between its long and
 * short countdowns.
 */
package dancing.love.valentine.day;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class NameSprites {
    String text;

    private int x = 0;
    private int y = 0;
    private int xSpeed;
    private int ySpeed;
    private int xSpeedOnShake;
    private int ySpeedOnShake;
    private int xLifeOnShakeLong;
    private int yLifeOnShakeLong;
    private int xLifeOnShakeShort;
    private int yLifeOnShakeShort;
    private int xLife;
    private int yLife;

    private int width;
    private Random rnd;
    private static final int MAX_SPEED = 5;
    private static final int MAX_SPEED_ON_SHAKE = 20;

    private Paint paint = new Paint();

    public NameSprites(String text, Paint textPaint) {
        this.text = text;
        rnd = new Random();
        // Character count, not pixels; update scales it by 10 to estimate the text's pixel width.
        width = text.length();
        // Starting position is 5..304 on each axis, whatever the canvas size.
        x = rnd.nextInt(300) + 5;
        y = rnd.nextInt(300) + 5;
        xSpeed = rnd.nextInt(10) - MAX_SPEED;
        ySpeed = rnd.nextInt(10) - MAX_SPEED;
        // nextInt(40) minus 5 gives -5..34, so shake speeds are mostly positive.
        xSpeedOnShake = rnd.nextInt(40) - MAX_SPEED;
        ySpeedOnShake = rnd.nextInt(40) - MAX_SPEED;
        xLifeOnShakeLong = rnd.nextInt(700) + 300;
        yLifeOnShakeLong = rnd.nextInt(700) + 300;
        // The first short countdown is 1..5 frames; later resets give 2..5.
        xLifeOnShakeShort = rnd.nextInt(5) + 1;
        yLifeOnShakeShort = rnd.nextInt(5) + 1;
        xLife = rnd.nextInt(300) + 100;
        yLife = rnd.nextInt(300) + 100;
        paint = textPaint;
    }

    /**
     * Moves the text, bouncing off the canvas edges and reversing direction
     * at random intervals.
     */
    private void update(int canvasWidth, int canvasHeight) {
        // Reserves width * 10 pixels at the right; a 6-character name bounces 60 pixels before the
        // right edge.
        if (x >= canvasWidth - width * 10 - xSpeed || x + xSpeed <= 0) {
            xSpeed = -xSpeed;
        }
        if (--xLife < 0) {
            xSpeed = -xSpeed;
            xLife = rnd.nextInt(300) + 100;
        }
        x = x + xSpeed;
        // y is the text baseline, so the label bounces when the next y would reach 10 or less, or
        // reach the canvas height.
        if (y >= canvasHeight - ySpeed || y + ySpeed <= 10) {
            ySpeed = -ySpeed;
        }
        if (--yLife < 0) {
            ySpeed = -ySpeed;
            yLife = rnd.nextInt(300) + 100;
        }
        y = y + ySpeed;
    }

    public void onDraw(Canvas canvas) {
        update(canvas.getWidth(), canvas.getHeight());
        canvas.drawText(text, x, y, paint);
    }

    public void onDrawOnShake(Canvas canvas) {
        // Here the character count is subtracted unscaled.
        if (x >= canvas.getWidth() - width - xSpeedOnShake || x + xSpeedOnShake <= 0) {
            xSpeedOnShake = -xSpeedOnShake;
        }
        // The flag is read every frame: true uses 300..999-frame countdowns, false uses 2..5-frame
        // ones, so the label jitters back and forth.
        if (Valentine.longShortSwitch) {
            if( --xLifeOnShakeLong < 0) {
                xSpeedOnShake = -xSpeedOnShake;
                xLifeOnShakeLong = rnd.nextInt(700) + 300;
            }
        } else {
            if( --xLifeOnShakeShort < 0) {
                xSpeedOnShake = -xSpeedOnShake;
                xLifeOnShakeShort = rnd.nextInt(4) + 2;
            }
        }
        x = x + xSpeedOnShake;
        if (y >= canvas.getHeight() - ySpeedOnShake || y + ySpeedOnShake <= 10) {
            ySpeedOnShake = -ySpeedOnShake;
        }
        if (Valentine.longShortSwitch) {
            if( --yLifeOnShakeLong < 0) {
                ySpeedOnShake = -ySpeedOnShake;
                yLifeOnShakeLong = rnd.nextInt(700) + 300;
            }
        } else {
            if( --yLifeOnShakeShort < 0) {
                ySpeedOnShake = -ySpeedOnShake;
                yLifeOnShakeShort = rnd.nextInt(4) + 2;
            }
        }

        y = y + ySpeedOnShake;
        canvas.drawText(text, x, y, paint);
    }


}
