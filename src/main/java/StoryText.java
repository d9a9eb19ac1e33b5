/**
 * Holds the game's fixed dialogue, quest-description and ending strings in public static arrays,
 * which the static initializer fills once when the class is initialized. Each dialogue array
 * groups lines by conversation, with one inner array per conversation, and every spoken line
 * starts with an "@ " or "# " marker. Quest, ending and empty-quest texts are plain lines without
 * markers.
 */
public final class StoryText
{
	/**
	 * Fields are not final, so any code can replace an array after initialization.
	 */
	public static String[][] mainStoryLines;
	public static String[][] sideStoryLines;
	public static String[][] villageLines;
	public static String[][] lettersLines;
	public static String[][] weaponShopLines;
	public static String[] introLines;
	/**
	 * Each of its 14 entries starts with the same heading line and adds one to five lines of
	 * description.
	 */
	public static String[][] questTexts;
	/**
	 * Kept apart from questTexts and has no heading line.
	 */
	public static String[] noQuestText;

	static
	{
		// Nine conversations of one to four lines each, so callers must bound each index by the
		// length of its own inner array.
		StoryText.mainStoryLines = new String[][]
		{
			{
				"@ 我亲爱的孩子，艾莉斯。你最近是不是总做些奇怪的梦？",
				"# 是啊，您怎么会知道的？最近我总是做着相同的梦，到底发生了什么事情。",
				"@ 是该出发去追寻并探索你的自己的命运了，艾莉斯。首先我来告诉你的身世由来。你原本是天界的天使，当神不满凡人的种种罪恶，准备毁灭自己所创造出来的依诺斯大陆时。你挺身而出，但被魔龙击败，堕入凡间。由于你的无私奉献精神，感动了神。让他暂缓了对这片大陆的制裁。自那次天界大战这后，已经过去了数十年。人们一直相安无事，可是最近在整个依诺斯大陆出现了很多魔物，遍布在各地。依诺斯大陆正在被黑暗阴影所笼罩。",
				"# 我的命运？我真的是天使么，可是我现在只是一个普通人。没有神力的我该怎么做才能拯救这片大陆。"
			},
			{
				"@ 多在村子里转转，熟悉一下环境！"
			},
			{
				"@ 最近在城镇西边的碧湖小径，那里的生物发生了异变。前两天村东头的乔治被森林里的生物袭击了，你去从他那里调查原因。",
				"# 好的！"
			},
			{
				"@ 快去吧，去乔治那里了解情况！"
			},
			{
				"@ 湖心都市里有一些被感染了的妖怪，去清理掉20只怪，不要让它们再伤害村民了。",
				"@ 对了，我这里还有把大剑，拿着它防身吧",
				"# 谢谢您！",
				"@ 不用客气，这把剑还可以镶嵌哟！"
			},
			{
				"@ 辛苦你了！",
				"# 这点小事不算什么！",
				"# 我要继续加强自己的实力！",
				"@ 不错，只有这样你才能拯救人类！"
			},
			{
				"@ 武器店的弗兰齐好像有事请人帮忙，你可以去看看！",
				"# 好的！"
			},
			{
				"@ 由于上次的天界大战中，你失败后失去了神力。现在逐渐恢复了，也终于到了你去挑战魔龙的时候了。打败魔龙，让大陆恢复和平！",
				"# 我不会让大家失望的！"
			},
			{
				"@ 人类的命运就掌握在你手中了。孩子，你要努力！",
				"# 恩，我不会让大家失望的！"
			}
		};
		// Three conversations of one line each.
		StoryText.sideStoryLines = new String[][]
		{
			{
				"@ 需要我帮你恢复血和魔法值么？"
			},
			{
				"@ 上次去湖边钓鱼时被熊怪袭击，幸亏我的跑的快，不然小命都不保了，现在伤口还疼呢。真奇怪，平时它们都是很和善的，怎么会突然变的这么残暴呢？你去问问祭司特丽莎大人吧。"
			},
			{
				"@ 去问祭司大人吧，祭司大人应该知道一下情况！"
			}
		};
		// Six conversations, and only the second uses both markers.
		StoryText.villageLines = new String[][]
		{
			{
				"@ 玛丽好漂亮啊！"
			},
			{
				"@ 我这里有情书你可以帮我给村里的玛丽么？",
				"# 这么小就知道写情书了，好，姐姐帮你！放心吧！"
			},
			{
				"@ 怎么样？送到了么"
			},
			{
				"@ 我很想去帮她找回项链，但是村外碧湖小径有很多魔物，我还是没有这个勇气。当然如果你能帮我找到项链，我会拿家里的传家宝石作为报酬!,对了，碧湖小径就在村子南边，可以通过传送阵直接到达。"
			},
			{
				"@ 我的幸福可就全靠你了！"
			},
			{
				"@ 太感谢你了，这是我的家传宝石，给你了！"
			}
		};
		// Three conversations, and only the middle one has more than one line.
		StoryText.lettersLines = new String[][]
		{
			{
				"@ 好无聊哦！"
			},
			{
				"# 玛丽，罗伯特让我给你一封信，嘿嘿，你可要好好看看！",
				"@ 我知道，一定又是情书，话说回来，上次在碧湖小径散步，遇到了可怕的魔物，逃回来后我的项链就不见了。现在那里又不安全，如果他能帮我找回项链我就答应和他约会。",
				"# 好，我去帮你问问他!"
			},
			{
				"@ 找到项链了么？"
			}
		};
		// Two conversations, a four-line exchange followed by a single line.
		StoryText.weaponShopLines = new String[][]
		{
			{
				"@ 怎样我这里买的武器还顺手把，最近要进一批新货，如果你帮我收集5块黑铁矿石，我就可以制作黑曜石之剑了。你是否愿意帮我收集？",
				"# 好的，没问题！",
				"@ 太好了，黑曜矿石在骑士身上可以获得，拜托你了！",
				"# 不客气！"
			},
			{
				"@ 太感谢你了，这把黑曜石之剑就给你当做报酬了！"
			}
		};
		// Two plain lines, and the trailing spaces on the second are part of the string.
		StoryText.introLines = new String[]
		{
			"从此艾丽斯踏上了新的旅程，一直守护着这片宁静的大陆。",
			"感谢您参与和支持本游戏。              "
		};
		// The entries at indices 5, 10 and 12 hold only the heading and a "no task yet" line.
		StoryText.questTexts = new String[][]
		{
			{
				"任务介绍：",
				"在【村子里】转转"
			},
			{
				"任务介绍：",
				"给【玛丽】送信"
			},
			{
				"任务介绍：",
				"回复【罗伯特】"
			},
			{
				"任务介绍：",
				"到【碧湖小径】",
				"杀怪找到项链"
			},
			{
				"任务介绍：",
				"任务完成，回复",
				"【罗伯特】"
			},
			{
				"任务介绍：",
				"暂无任务. . ."
			},
			{
				"任务介绍：",
				"向【乔治爷爷】",
				"了解情况"
			},
			{
				"任务介绍：",
				"向【祭司奶奶】",
				"了解情况"
			},
			{
				"任务介绍：",
				"杀死【20只怪】"
			},
			{
				"任务介绍：",
				"任务完成，向",
				"【祭司奶奶】回复"
			},
			{
				"任务介绍：",
				"暂无任务. . ."
			},
			{
				"任务介绍：",
				"去【天空之城】杀骑士，",
				"获得【5颗黑曜矿石】，",
				"完成任务后，去",
				"【武器店弗兰齐大叔】",
				"那里交复"
			},
			{
				"任务介绍：",
				"暂无任务. . ."
			},
			{
				"任务介绍：",
				"去【天空之城】",
				"杀死魔龙"
			}
		};
		// A single line, unlike the entries of questTexts.
		StoryText.noQuestText = new String[]{"还没有接到任务"};
	}
}
