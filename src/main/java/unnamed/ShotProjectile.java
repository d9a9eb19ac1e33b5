/*
 * Enemy shot sprite that damages and knocks back the hero on contact, with damage and effects
 * chosen by its image index, 4 or 26. The six-argument constructor makes a splitting 26 shot:
 * placeSplitShots moves it 90 pixels ahead along direction2 and adds four diagonal plain shots
 * around it. When its animation first ends, it adds four more straight ones and stays; only the
 * second end removes it. Plain shots from the five-argument constructor never split and are
 * removed at their first animation end. update checks for a hit before advancing the animation and
 * shakes the screen on set frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ShotProjectile extends AnimatedSprite {
    /**
     * Travel direction as placeSplitShots reads it: 0 up, 1 down, 2 left, 3 right. It also sets
     * which way the hero is turned on a hit.
     */
    private byte direction2;
    /**
     * True only for shots from the six-argument constructor, until their first animation end.
     */
    private boolean splitPending;

    public ShotProjectile(GameCanvas canvas, int x, int y, byte imageIndex, byte direction2) {
        super(canvas, x, y, imageIndex);
        this.direction2 = direction2;
        // With the flag false, placeSplitShots adds nothing, so child shots made through this
        // constructor do not split again.
        splitPending = false;
        placeSplitShots();
    }

    public ShotProjectile(GameCanvas canvas, int x, int y, byte cx, byte direction2, boolean splitPending) {
        // This form always uses image 26 and always sets the split flag.
        super(canvas, x, y, (byte) 26);
        this.direction2 = direction2;
        this.splitPending = true;
        placeSplitShots();
    }

    // moves a splitting shot ahead and surrounds it with four diagonal shots
    private void placeSplitShots() {
        switch (this.imageIndex) {
            case 26: {
                if (splitPending) {
                    switch (this.imageIndex) {
                        case 26: {
                            switch (this.direction2) {
                                case 0: {
                                    this.setY(this.getPosition().getY() - 90);
                                    break;
                                }
                                case 1: {
                                    this.setY(this.getPosition().getY() + 90);
                                    break;
                                }
                                case 2: {
                                    this.setX(this.getPosition().getX() - 90);
                                    break;
                                }
                                case 3: {
                                    this.setX(this.getPosition().getX() + 90);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    // For example, a shot at (100, 200) with direction 3 moves to (190, 200) and
                    // adds shots at (220, 230), (160, 230), (220, 170) and (160, 170).
                    this.game.scene.addSprite(new ShotProjectile(this.game, this.getPosition().getX() + 30,
                            this.getPosition().getY() + 30, this.imageIndex, direction2));
                    this.game.scene.addSprite(new ShotProjectile(this.game, this.getPosition().getX() - 30,
                            this.getPosition().getY() + 30, this.imageIndex, direction2));
                    this.game.scene.addSprite(new ShotProjectile(this.game, this.getPosition().getX() + 30,
                            this.getPosition().getY() - 30, this.imageIndex, direction2));
                    this.game.scene.addSprite(new ShotProjectile(this.game, this.getPosition().getX() - 30,
                            this.getPosition().getY() - 30, this.imageIndex, direction2));
                }
                break;
            }
        }
    }

    public final void update(GameCanvas canvas) {
        Player2 player = canvas.hero;
        // A hit puts the hero in state 3, so while the hero stays in state 3 or 4, or is
        // invulnerable, no shot can hit again.
        if (!player.isInvulnerable() && !player.isState((byte) 3) && !player.isState((byte) 4)) {
            if (player.canHitAt(Unit.ACTION_DIR_1, this, (byte) 0)) {
                // Image 4 deals 140, image 26 deals 220 and any other image deals nothing; only
                // image 26 sets a cooldown, of 3.
                player.moveHp(-switch (this.imageIndex) {
                    case 4 -> 140;
                    case 26 -> 220;
                    default -> 0;
                });
                player.setCooldown(switch (this.imageIndex) {
                    case 26 -> 3;
                    default -> 0;
                });
                // The hero is turned to RandomUtil.oppositeDirection of the shot's direction
                // before entering state 3.
                player.setDirection(this.game, RandomUtil.oppositeDirection(this.direction2), false);
                player.setState(this.game, (byte) 3, true);
                // Tasks 4 and 5 are queued on every hit; image 4 also queues task 3.
                player.addActionTask(4);
                player.addActionTask(5);
                switch (this.imageIndex) {
                    case 4 -> {
                        player.addActionTask(3);
                    }
                }
            }
        }

        super.update(canvas);

        // Image 4 shakes the screen on every even frame, image 26 only once, on frame 7.
        if (this.imageIndex == 4) {
            if (this.frame % 2 == 0) {
                canvas.startShake(this.getDirection(),
                        GameCanvas.FLAG_EIGHT);
            }
        } else if (this.imageIndex == 26 && this.frame == 7) {
            canvas.startShake(this.getDirection(),
                    GameCanvas.FLAG_EIGHT);
        }
    }

    public final void onAnimationEnd(GameCanvas canvas) {
        switch (this.imageIndex) {
            case 26 -> {
                if (splitPending) {
                    // Second wave: four shots 30 pixels straight right, left, below and above. The
                    // shot itself stays, and the next animation end removes it because the flag is
                    // now cleared.
                    this.game.scene.addSprite(new ShotProjectile(this.game, this.getPosition().getX() + 30, this.getPosition().getY(),
                            this.imageIndex, direction2));
                    this.game.scene.addSprite(new ShotProjectile(this.game, this.getPosition().getX() - 30, this.getPosition().getY(),
                            this.imageIndex, direction2));
                    this.game.scene.addSprite(new ShotProjectile(this.game, this.getPosition().getX(), this.getPosition().getY() + 30,
                            this.imageIndex, direction2));
                    this.game.scene.addSprite(new ShotProjectile(this.game, this.getPosition().getX(), this.getPosition().getY() - 30,
                            this.imageIndex, direction2));
                    splitPending = false;
                } else {
                    super.removeFromScene();
                }
            }
            default -> {
                super.removeFromScene();
            }
        }
    }

    public final void applyState(GameCanvas canvas) {
        switch (this.imageIndex) {
            case 4 -> {
                // Image 4 shows variant 2; every other image shows variant 0.
                setVariant(2);
            }
            default -> {
                setVariant(0);
            }
        }
    }

    public final void removeFromScene() {
        super.removeFromScene();
    }

    public final void draw(GameCanvas canvas, Graphics g) {
        super.draw(canvas, g);
    }
}
