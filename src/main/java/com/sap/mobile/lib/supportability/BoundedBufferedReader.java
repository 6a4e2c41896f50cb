package com.sap.mobile.lib.supportability;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class provides a specialized {@link BufferedReader} that is less prone to memory problems in
 * reading lines. It limits the maximum characters to be buffered when reading each line.
 */
@Deprecated
public class BoundedBufferedReader extends BufferedReader
{

	/**
	 * The maximum length of each line to be read by {@link #readLine()}.
	 */
	private static final int MAX_LINE_SIZE = 50 * 1024;

	/**
	 * Size of the buffer for reading each line.
	 */
	private static final int LINE_BUF_SIZE = 1024;

	/**
	 * Used to store the current unfinished line (to which we missed a line termination char) and
	 * read further data to reach the end of it.
	 */
	private StringBuilder unfinishedLine;

	/**
	 * A queue that stores the finished lines that might be read currently (eg., when there are more
	 * than one line in the previous read action).
	 */
	private List<String> finishedLineQueue;

	/**
	 * @see BufferedReader#BufferedReader(Reader, int)
	 */
	public BoundedBufferedReader(Reader in, int sz)
	{
		super(in, sz);
	}

	/**
	 * @see BufferedReader#BufferedReader(Reader)
	 */
	public BoundedBufferedReader(Reader in)
	{
		super(in);
	}

	/**
	 * @see BufferedReader#readLine()
	 */
	@Override
	public String readLine() throws IOException
	{
		// Lines split off by an earlier read are returned in order before any new input is read.
		if ((finishedLineQueue != null) && !finishedLineQueue.isEmpty())
		{
			Iterator<String> it = finishedLineQueue.iterator();
			String line = it.next();
			it.remove();
			return line;
		}

		String result = null;
		char[] lineBuf = new char[LINE_BUF_SIZE];
		int n;
		while ((n = super.read(lineBuf)) >= 0)
		{
			int lineStart = 0;
			// The loop runs up to i == n so the tail after the last terminator can be kept as an
			// unfinished line.
			for (int i = 0; i <= n; i++)
			{
				int lineLength = i - lineStart;
				if (i < n)
				{
					// Either \n or \r ends a line. A \r\n pair counts as one terminator only when
					// both characters arrive in the same read.
					if (lineBuf[i] == '\n' || lineBuf[i] == '\r')
					{
						String finishedLine = new String(lineBuf, lineStart, lineLength);
						if (unfinishedLine != null)
						{
							// The limit is checked before appending. For example, 51000 buffered
							// chars plus 300 new ones exceed 51200 and throw.
							if ((unfinishedLine.length() + finishedLine.length()) > MAX_LINE_SIZE)
							{
								throw new IOException("Input line is longer than the allowed " + MAX_LINE_SIZE
										+ " characters.");
							}
							unfinishedLine.append(finishedLine);
							finishedLine = unfinishedLine.toString();
							unfinishedLine = null;
						}

						// The first completed line is returned, and later lines from the same
						// buffer are queued.
						if (result == null)
						{
							result = finishedLine;
						}
						else
						{
							if (finishedLineQueue == null)
							{
								finishedLineQueue = new LinkedList<String>();
							}
							finishedLineQueue.add(finishedLine);
						}

						// Consume the associated line termination sequence(s).
						if (lineBuf[i] == '\r' && (i + 1) < n && lineBuf[i + 1] == '\n')
						{
							i++;
						}
						lineStart = i + 1;
					}
				}
				else if (i > lineStart)
				{
					// End of buffer reached inside a line: keep the rest for the next read.
					if (unfinishedLine == null)
					{
						unfinishedLine = new StringBuilder();
					}

					if ((unfinishedLine.length() + lineLength) > MAX_LINE_SIZE)
					{
						throw new IOException("Input line is longer than the allowed " + MAX_LINE_SIZE
								+ " characters.");
					}
					unfinishedLine.append(lineBuf, lineStart, lineLength);
				}
			}

			// Reading continues until at least one full line has been found.
			if (result != null)
			{
				return result;
			}
		}

		// At end of input, leftover text without a terminator is returned as the last line. If
		// nothing is left, the result is null.
		if (unfinishedLine != null)
		{ // Last line of input
			result = unfinishedLine.toString();
			unfinishedLine = null;
		}

		return result;
	}
}
