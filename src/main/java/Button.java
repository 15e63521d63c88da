/*
 * Loads the idle and hovered images of a two-state image button, hit-tests touch points against it
 * and draws the image or colour for its current state. A press inside the button sets state to 1,
 * a later release resolves it, and paint draws whichever state is current. A press is reported as
 * a click only if the release also lands inside the button.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Button {
  /** X-position relative to top left  */ private int posX;
  /** Y-position relative to top left  */ int posY;
  /** Rectangle width                  */ private int width;
  /** Rectangle height                 */ private int height;
  /** Current state                    */ private byte state = 0;
  /** Hit-test mode (2 = pixel level)  */ private byte mode = 1;
  /** images                           */ private Image[] images;
  /** Sprite for collision detection   */ private Sprite sprite;

  private int[] colors = {0,0xFF0000};
  private String label = "button";
  private int pressCount = 0;

  /**
   * Static counter shared by all buttons built with the image constructor, used only to give each
   * one a distinct label suffix.
   */
  private static byte buttonCount;
  public final void setPosition(int ax, int ay) { posX = ax;    posY = ay; }

  public Button() {
         images = new Image[2];
  }

  /**
   * A failed image load is swallowed and leaves its slot null. A missing hovered image falls back
   * to the idle one. The size comes from the idle image, or else the hovered one. If both loads
   * fail, width and height stay 0, so the rectangle hit test can never succeed.
   */
  public Button(int ax, int ay, String idle, String hovered) {
      posX = ax;    posY = ay;
   if (images == null) images = new Image[2];

        try { images[0] = Image.createImage(idle); } catch (Exception ex) {}
        try { images[1] = Image.createImage(hovered); } catch (Exception ex) {}
        if (images[1] == null && images[0] != null) images[1] = images[0];
        if (images[0] != null) { width = images[0].getWidth(); height = images[0].getHeight(); }
       else if (images[1] != null) { width = images[1].getWidth(); height = images[1].getHeight(); }

    mode = 1;         buttonCount++;        label = "button" + buttonCount;
  }

  /**
   * Only tests while idle (state 0), so a second press before release returns false. In pixel
   * mode, a 2x2 sprite placed at the touch point is checked for collision against the idle image,
   * or else the hovered image. Otherwise the bounds are strict: with posX 10 and width 20, only x
   * from 11 to 29 hits.
   */
  public final boolean handlePress(int x, int y) {
         boolean tap = false;
      if (state == 0) {
         if ( mode == 2 && images != null) { if (sprite == null) sprite = new Sprite(Image.createImage(2,2)); sprite.setPosition(x,y);
                if (images[0] != null) {
                  tap = sprite.collidesWith(images[0],posX,posY,false);
                } else {
                  tap = sprite.collidesWith(images[1],posX,posY,false);
                }
            } else {
                tap = (x > posX && x < (posX + width) && y > posY && y < (posY + height));
            }
         if (tap) {
            state = 1;
         }
      }
     return tap;
  }

  /**
   * Drops back to idle, then reruns the press test at the release point. It returns true only when
   * that test sets state to 1 again, and it clears the state before returning.
   */
  public final boolean handleRelease(int x, int y) {
      if (state == 1) {
         state = 0;
         handlePress(x,y);
       if (state == 1) {
           state = 0;
           return true;
         } else {
           return false;
         }
       } else {
           return false;
       }
  }

  public final void paint(Graphics g) {
    if (images != null) {
      // state doubles as the index into both images and colors, so it must stay 0 or 1.
      if (images[state] != null) {
           g.drawImage(images[state],posX,posY,Graphics.TOP|Graphics.LEFT);
      }
     } else {
    if (colors[state] != -1) {
      g.setColor(colors[state]);
      g.fillRect(posX,posY,width,height);
    }
      g.setColor(0x000000);
      g.drawString(label,0,0,Graphics.TOP|Graphics.LEFT);
     }
  }
}
