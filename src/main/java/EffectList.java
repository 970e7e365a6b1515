import java.util.Random;

/**
 * The flashes of the crowd's cameras over the ring. A lit flash steps through states 0, 1 and 2,
 * then goes dark (a negative state) for a random while and lights again somewhere else.
 */
final class EffectList
{
    static final class Flash
    {
        int state;
        int x;
        int y;
    }

    Flash[] items = new Flash[4];
    private Random random = new Random();

    EffectList()
    {
        for(int i = 0; i < items.length; i++)
        {
            items[i] = new Flash();
            items[i].state = darkTicks();
        }
    }

    /**
     * One tick: lit flashes step on, dark ones count up to 0 and then light at a new spot over the
     * crowd, in the upper part of the 178x208 screen.
     */
    final void update()
    {
        for(int i = 0; i < items.length; i++)
        {
            Flash flash = items[i];
            if(flash.state == 2)
            {
                flash.state = darkTicks();
            } else
            if(++flash.state == 0)
            {
                flash.x = Math.abs(random.nextInt()) % 178;
                flash.y = 50 + Math.abs(random.nextInt()) % 60;
            }
        }
    }

    private int darkTicks()
    {
        return -1 - Math.abs(random.nextInt()) % 40;
    }
}
