/*
 * Static tables map a byte item type to its name, icon, description and shop price, and each
 * instance wraps one type for equip checks and drawing. A type is both the item's identifier and
 * its position in itemNames (0 to 69). Icons go through infoIndex, which folds several types onto
 * one shared image index before asking ImageManager for the goods image. Descriptions exist only
 * for types 40 and up.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Item {
    public GameCanvas game;
	private byte type;
    /**
     * Seventy names indexed directly by type; getName does no range check, so a type outside 0 to
     * 69 throws ArrayIndexOutOfBoundsException.
     */
    private static String[] itemNames = {
            "长剑", "大剑", "黑耀石之剑", "精灵之剑", "秘银之剑", "神剑古尔森", "轻灵之剑", "炽热短剑", "青空之歌",
            "魔剑阿斯卡拉", "布鞋", "轻羽鞋", "水晶鞋", "星光之靴", "神谕者便鞋", "大天使的战靴", "粗布衣", "狩猎服",
            "礼服", "节日长裙", "法师长袍", "大天使的外衣", "粗布长裤", "狩猎裤", "礼仪裙裤", "女巫护腿", "圣徒长裤",
            "大天使的护腿", "陶土戒指", "紫水晶戒指", "玛瑙戒指", "森林之戒", "黑玉戒指", "神使之戒", "珍珠项链",
            "翡翠项链", "灼热项链", "寒冰项链", "天堂之力", "神之祝福", "小恢复药剂", "中恢复药剂", "大恢复药剂",
            "小法力药剂", "大法力药剂", "变身药", "强力变身药", "超级变身药", "回城卷轴", "神奇种子", "力量种子",
            "耐力种子", "智力种子", "精神种子", "速度种子", "小红宝石", "中红宝石", "大红宝石", "小蓝宝石", "中蓝宝石",
            "大蓝宝石", "小黄宝石", "中黄宝石", "大黄宝石", "小绿宝石", "中绿宝石", "大绿宝石", "火焰石", "金刚石", "魔法石"
        };
    /**
     * Thirty descriptions for types 40 to 69, each stored at position type minus 40.
     */
    private static String[] itemDescriptions = {
            "恢复血量250点", "恢复血量500点", "恢复血量1000点", "恢复法力500点", "恢复法力2000点", "增加10变身值",
            "增加30变身值", "立刻充满变身值", "立即返回村庄", "使用后增加20点随机属性", "使用后增加10点力量属性",
            "使用后增加10点耐力属性", "使用后增加10点智力属性", "使用后增加10点精神属性", "使用后增加10点速度属性",
            "“镶嵌后”增加20点力量属性", "“镶嵌后”增加50点力量属性", "“镶嵌后”增加100点力量属性",
            "“镶嵌后”增加10点智力和10点精神", "“镶嵌后”增加20点智力和20精神",
            "“镶嵌后”增加50点智力和50点精神", "“镶嵌后”增加20点耐力", "“镶嵌后”增加50点耐力",
            "“镶嵌后”增加100点耐力", "“镶嵌后”增加20点速度", "“镶嵌后”增加50点速度",
            "“镶嵌后”增加100点速度", "“镶嵌后”增加200点伤害", "“镶嵌后”增加10%暴击", "“镶嵌后”魔法伤害加20%"
        };
    /**
     * Maps a type to an icon index so related items share one image: types 0 to 39 fall into
     * groups 0 to 8, 40 to 48 become 9 to 17 (type 43 gives 12), 49 to 54 all give 18, 55 to 66
     * become 19 to 30, and the final subtraction covers 67 to 69, so 68 gives 32.
     */
    private static int infoIndex(int i) {
    	switch (i) {
		case 0:
		case 1:
		case 6:
		case 7:
			return 0;
		case 2:
		case 3:
		case 4:
		case 8:
			return 1;
		case 5:
			return 2;
		case 9:
			return 3;
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			return 4;
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
			return 5;
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
			return 6;
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
			return 7;
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
			return 8;
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
			return i - 31;
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
			return 18;
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
			return i - 36;
		}
		return (byte) (i - 36);
	}
	public static Image getIcon(byte type) {
		// Uses the same folding as draw, so types sharing an index show the same image.
		return ImageManager.getInstance().getGoodsImage(infoIndex(type));
	}
    public static String getName(byte type)
    {
        return itemNames[type];
    }
    public static String getDescription(byte type)
    {
        // Types below 40 get an empty string; type 45, for example, reads entry 5.
        if (type >= 40)
        {
        	// descriptions start at item 40
            return itemDescriptions[type - 40];
        }
        return "";
    }
    
    public static int getPrice(byte type)
    {
        // Prices come from a fixed switch; types with no case, such as 5, 9 and 39, return -1.
        switch (type)
        { //price range[100,15000]
            case 0:
            case 10:
            case 40:
                return 100;
            case 11:
            case 22:
            case 41:
            case 43:
            case 48:
                return 200;
            case 16:
            	return 150;
            case 1:
            case 18:
            case 29:
            case 46: 
            	return 1000;
            case 12: 
            	return 800;
            
            case 2:
            case 19:
            case 30:
            case 47: 
            	return 2000;
            
            case 17: 
            case 45: 
            	return 300;
            case 6: 
            	return 2000;
            case 23: 
            case 42: 
            case 44: 
            	return 400;
            case 28: 
            case 34: 
            	return 500;
            case 13:
            	return 1600;
            case 24:
            	return 1200;
            case 49: 
            	return 3000;
            case 36:
            	return 3000;
            case 37:
            	return 5500;
            case 35: 
            	return 800;
            case 25: 
            	return 2400;
            case 14: 
            	return 3500;
            case 7 : 
            	return 6000;

            case 20: 
            	return 4500;
            
            case 3 : 
            	return 3200;
            case 55: 
            case 58: 
            case 61: 
            case 64: 
            	return 2000;
            case 26: 
            case 56: 
            case 59: 
            case 62: 
            case 65: 
            	return 5000;
            case 38: 
            case 57: 
            case 60: 
            case 63: 
            case 66: 
            	return 10000;
            case 50: 
            case 51: 
            case 52: 
            case 53: 
            case 54: 
            	return 1500;
            case 32:
            	return 9000;
            case 31:
            	return 5000;
            case 8:
            	return 9900;
            case 4:
            	return 11700;
            case 67:
            case 68:
            case 69:
            	return 15000;
        }
        return -1;
    }
	public Item(GameCanvas game,final int type) {
		super();
		this.game=game;
		// The int type is narrowed to byte; the values 0 to 69 fit unchanged.
		this.type=(byte)type;
	}
	public final byte getType() {
		return type;
	}
	/**
	 * True for types 1 to 27 except 6, 10, 11, 16, 17, 22 and 23, and for 55 to 69; type 0 and
	 * types 28 to 54 return false.
	 */
	public final boolean isEquippable() {
		if (type > 0 && type < 28) {
			if (type != 6 && type != 10 && type != 11 && type != 16 && type != 17 && type != 22 && type != 23) {
				return true;
			}
		} else if (type > 54 && type < 70) {
			return true;
		}
		return false;
	}
	public final void draw(final Graphics g,int x,int y) {
		// Anchor 3 is HCENTER plus VCENTER, so x and y give the icon's centre.
		g.drawImage(ImageManager.getInstance().getGoodsImage(infoIndex(type)), x, y, 3);
	}
}
