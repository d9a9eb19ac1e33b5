/*
 * A map sprite that fetches its animation from the game's loader on first use and skips drawing
 * while the map scene is busy.
 */
package com.gardelin.battle;

import javax.microedition.lcdui.Graphics;

public final class EffectSprite extends MapSprite {
    public EffectSprite(Game game, int x, int y, byte spriteId, byte frameSet) {
        super(game, x, y, spriteId);
        super.frameSet = frameSet;
    }

    /**
     * Every call reapplies this sprite's frame set and frame index to the cached animation.
     */
    public final Animation getAnimation() {
        if (super.animation == null) {
            super.animation = super.game.loader.load(super.spriteId);
        }

        super.animation.setFrameSet(super.frameSet);
        super.animation.setFrameIndex(super.frameIndex);
        return super.animation;
    }

    public final void draw(Game game, Graphics g) {
        if (!game.mapScene.isBusy()) {
            super.draw(game, g);
        }
    }
}
