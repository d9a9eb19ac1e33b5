/*
 * Lets the player pick one of two options drawn as stacked images, with a label drawn at the
 * bottom left. Up keys select the first and down keys the second. The confirm keys switch the
 * canvas to panel 1 with map 14 and release this screen's images, the CarouselMenu's and the
 * shared set. The constructor sets the panel's map id twice and keeps the CarouselMenu returned by
 * the second call so its images can be freed later. load must run before paint because it fills
 * the sizes and positions paint clips to.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DifficultyScreen extends Screen
{
	private CarouselMenu resources;

	private byte		   imageCount		  = 2;

	private Image[]		   images			  = new Image[imageCount];

	private String		   imagePrefix		  = "z_TT_Difficulty_";

	private int			   imageWidth;

	private int			   imageHeight;

	private int			   originX;

	private int			   originY;

	private int			   secondY;

	private int			   buttonWidth		  = TextMetrics.cellWidth << 1;

	private int			   lineHeight		  = TextMetrics.lineHeight;

	private int			   textX			  = 2;

	private int			   textY			  = 320 - lineHeight;

	/**
	 * Static, so the chosen index (0 or 1) stays readable after this screen is gone.
	 */
	public static byte	   choice;

	private String[]	   labels			  = {"确定"};

	public DifficultyScreen(GameCanvas canvas)
	{
		super(canvas);
		canvas.panel.setMapId((byte) 5);
		resources = (CarouselMenu) canvas.panel.setMapId((byte) 2);
	}

	@Override
	public final void release()
	{}

	@Override
	public final void load()
	{
		// Skipped when the first slot is already filled, so repeated load calls reuse the images.
		if (images[0] == null)
			Renderer.loadImages(images, imageCount, imagePrefix);
		imageWidth = Renderer.getImageWidth(images, 0);
		// each image holds two stacked frames: normal and selected
		imageHeight = Renderer.getImageHeight(images, 0) / 2;
		// Centers on a 240-wide screen and splits the 320 height into thirds; with imageHeight 60,
		// originY is 86 and secondY is 172.
		originX = (240 - imageWidth) / 2;
		originY = (320 - imageHeight) / 3;
		secondY = (320 - imageHeight) / 3 << 1;
	}

	@Override
	public final void onKey(int keyCode)
	{
		int code = keyCode;
		if (code == -1 || code == '2')
		{
			choice = 0;
		}
		if (code == -2 || code == '8')
		{
			choice = 1;
		}
		if (code == -6 || code == -5 || code == '5')
		{
			manager.showPanel((byte) 1);
			manager.panel.changeMap((byte) 14);
			// Each set is released only if its first image is still present.
			if (resources.images[0] != null)
				Renderer.releaseImages(resources.images, resources.imageCount);
			if (SharedImages.images[0] != null)
				Renderer.releaseImages(SharedImages.images, SharedImages.imageCount);
			if (images[0] != null)
				Renderer.releaseImages(images, imageCount);
			TextMetrics.pendingState = 0;
		}
	}

	@Override
	public final void onEvent(int eventId)
	{}

	@Override
	public final void paint(Graphics graphics)
	{
		// With the clip one frame tall, drawing at y - imageHeight shows the image's lower frame
		// and drawing at y shows the upper one. The chosen item gets the lower frame.
		if (choice == 0)
		{
			graphics.setClip(originX, originY, imageWidth, imageHeight);
			Renderer.drawImageAt(graphics, images, 0, originX, originY
					- imageHeight);
		}
		else
		{
			graphics.setClip(originX, originY, imageWidth, imageHeight);
			Renderer.drawImageAt(graphics, images, 0, originX, originY);
		}
		if (choice == 0)
		{
			graphics.setClip(originX, secondY, imageWidth, imageHeight);
			Renderer.drawImageAt(graphics, images, 1, originX, secondY);
		}
		else
		{
			graphics.setClip(originX, secondY, imageWidth, imageHeight);
			Renderer.drawImageAt(graphics, images, 1, originX, secondY
					- imageHeight);
		}
		// The clip starts one pixel left and is two pixels wider than the button, leaving room for
		// the outline around the text.
		graphics.setClip(textX - 1, textY, buttonWidth + 2, lineHeight);
		Renderer.drawOutlinedLines(graphics, labels, 16777215, 0, textX, textY,
				lineHeight);
	}
}
