/*
 * Short-lived effect attached to an actor's effects list, such as a floating number or an icon.
 * The constructor sets a starting point from the owner's position by kind, and the owner is
 * expected to call render once per frame. Each render ages the effect, draws it and moves it;
 * after 30 frames it removes itself from the owner's list. Kinds 1, 2 and 6 draw the amount with
 * the digit image, kind 5 draws image 2 above its owner, and kinds 3 and 4 draw nothing here.
 */
import javax.microedition.lcdui.Graphics;

public final class Projectile {
    private Actor stage;
    private int amount;
    private byte kind;
    private byte age;
    private short x;
    private short y;
    private short step;

    /**
     * Kind 4 starts 20 pixels from the owner on the side it faces; kind 5 gets no start here
     * because render places it from the owner on every frame.
     */
    public Projectile(Actor stage, int amount, byte kind) {
        this.stage = stage;
        this.amount = amount;
        this.kind = kind;
        switch (this.kind) {
            case 1:
            case 2:
            case 3:
            case 6:
                this.x = (short) this.stage.getPosX();
                this.y = (short) (this.stage.getPosY() - 20);
                break;
            case 4:
                switch (this.stage.getDirection()) {
                    case 0:
                        this.x = (short) this.stage.getPosX();
                        this.y = (short) (this.stage.getPosY() - 20);
                        break;
                    case 1:
                        this.x = (short) this.stage.getPosX();
                        this.y = (short) (this.stage.getPosY() + 20);
                        break;
                    case 2:
                        this.x = (short) (this.stage.getPosX() - 20);
                        this.y = (short) this.stage.getPosY();
                        break;
                    case 3:
                        this.x = (short) (this.stage.getPosX() + 20);
                        this.y = (short) this.stage.getPosY();
                        break;
                }
        }
        this.age = 0;
    }

    public final void render(GameScreen game, Graphics g) {
        age = (byte) (age + 1);
        // Removal happens on the 31st render; if the owner no longer lists it, the call just
        // returns.
        if (age > 30) {
            if (stage.getEffects().contains(this)) {
                stage.getEffects().removeElement(this);
                stage = null;
            }
            return;
        }

        // Kind 5 follows its owner and keeps rising above it
        switch (this.kind) {
            case 5:
                this.x = (short) this.stage.getPosX();
                // Starts 40 pixels above the owner and climbs one more pixel each frame, 50 above
                // after 10 frames.
                this.y = (short) (this.stage.getPosY() - 40 - (this.step * 1));
                this.step = (short) (this.step + 1);
                break;
        }
        switch (this.kind) {
            case 1:
                this.drawValue(game, g, (byte) 0);
                break;
            case 2:
                this.drawValue(game, g, (byte) 0);
                break;
            case 5:
                g.drawImage(ImageManager.getInstance().getImage((byte) 2),
                        x - game.map.getScrollX(), y - game.map.getScrollY(),
                        Graphics.TOP | Graphics.HCENTER);
                break;
            case 6:
                Renderer.drawDigits(g,
                        ImageManager.getInstance().getImage((byte) 0),
                        this.amount, x - game.map.getScrollX(),
                        y - game.map.getScrollY());
                break;
        }
        switch (this.kind) {
            // Every kind except 5 drifts up one pixel per frame in map space; drawing subtracts
            // the map scroll.
            case 5:
                break;
            default:
                y = (short) (y - 1);
                break;
        }
    }

    // The colour argument is not used; values are always drawn with the digit image
    private void drawValue(GameScreen game, Graphics g, byte color) {
        Renderer.drawDigits(g,
                ImageManager.getInstance().getImage((byte) 0), this.amount,
                x - game.map.getScrollX(), y - game.map.getScrollY());
    }
}
