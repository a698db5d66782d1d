/*
 * Holds an append-only list with a cursor that starts at 0 for stepping back and forth. next and
 * previous move the cursor first and then read, so callers check hasNext or hasPrevious before
 * calling them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class NavigableList<T>
{
	private List<T> items = new ArrayList<T>();
	private int cursor = 0;

	public T get(int index)
	{
		return items.get(index);
	}

	public void add(T object)
	{
		items.add(object);
	}

	public int size()
	{
		return items.size();
	}

	public void reset()
	{
		// Only the cursor moves back to 0; the items are kept.
		cursor = 0;
	}

	public int position()
	{
		return cursor;
	}

	public boolean hasPrevious()
	{
		if (cursor > 0)
		{
			return true;
		}
		return false;
	}

	public T previous()
	{
		cursor--;
		return items.get(cursor);
	}

	public boolean hasNext()
	{
		// With 3 items, cursor 1 gives true and cursor 2 gives false.
		if (cursor < items.size() - 1)
		{
			return true;
		}
		return false;
	}

	public T current()
	{
		// On an empty list the cursor 0 equals the size, so this returns null instead of throwing.
		if (cursor >= items.size())
		{
			return null;
		}
		return items.get(cursor);
	}

	public T next()
	{
		cursor++;
		return items.get(cursor);
	}
}
