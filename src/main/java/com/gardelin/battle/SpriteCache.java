/*
 * Loads sprite resources on demand from paired "/name.sprite" and "/name.png" paths, using two
 * name lists that each have a cache array of the same length. Each loaded Game2 is preloaded and
 * stays in the slot matching its name's index until it is released.
 */
package com.gardelin.battle;

public final class SpriteCache {
	
	/**
	 * An id is the index into this array, and the same index selects the slot in sprites.
	 */
	private static String[] spriteNames = new String[] {
		"hero0" ,
		"hero1",
		"shijiu",
		"goutouren",
		"magic",
		"effect",
		"conser",
		"armer",
		"langAttack1",
		"zhitianshi",
		"she",
		"shizijun",
		"gouxiong",
		"damodaoshi",
		"niutouren",
		"rongyanguai",
		"momo",
		"down",
		"switchMap",
		"screenGoods",
		"laoli",
		"xiaoru",
		"xiaotian",
		"long",
		"yanshijuren",
		"yingshennvyao",
		"shici",
		"shenjian", "", ""
	};
	
	private static String[] mapSpriteNames = new String[] {
		"skyCity",
		"city",
		"jiaotang",
		"armShop",
		"goodsShop",
		"screenBuild"
	};
	
	private Game2[] sprites;
	private Game2[] mapSprites;
	
	/**
	 * Both caches start empty, sized to their name lists.
	 */
	public SpriteCache() {
		sprites = new Game2[spriteNames.length];
		mapSprites = new Game2[mapSpriteNames.length];
	}
	
	/**
	 * Loads on the first request and returns the cached object afterwards; an id outside
	 * 0..length-1 throws ArrayIndexOutOfBoundsException.
	 */
	public final Game2 getSprite(byte id) {
		if(sprites[id] == null) {
			loadSprite(id);
		}
		
		return sprites[id];
	}
	
	/**
	 * Creates and preloads a new object in the slot, whether or not the slot was already filled.
	 */
	public final void loadSprite(byte id) {
		sprites[id] = new Game2("/" + spriteNames[id] + ".sprite", "/" + spriteNames[id] + ".png");
		sprites[id].preload(true);
	}
	
	/**
	 * Nulling the slot makes the next getSprite load it again.
	 */
	public final void releaseSprite(byte id) {
		if(sprites[id] != null) {
			sprites[id].unload();
			sprites[id] = null;
		}
	}
	
	public final Game2 getMapSprite(byte id) {
		if(mapSprites[id] == null) {
			mapSprites[id] = new Game2("/" + mapSpriteNames[id] + ".sprite", "/" + mapSpriteNames[id] + ".png");
			mapSprites[id].preload(true);
		}
		
		return mapSprites[id];
	}
	
	/**
	 * Unloads every cached object in both arrays, then calls the static Game2.releaseAll.
	 */
	public final void releaseAll() {
		
		
		for(int i = 0; i < sprites.length; ++i)
			if(sprites[i] != null) {
				sprites[i].unload();
				sprites[i] = null;
			}
		
		if(mapSprites != null)
			for(int i = 0; i < mapSprites.length; ++i)
				if(mapSprites[i] != null) {
					mapSprites[i].unload();
					mapSprites[i] = null;
				}
		
		Game2.releaseAll();
	}

}
