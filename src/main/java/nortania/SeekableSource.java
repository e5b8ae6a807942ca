/*
 * Random-access byte source that prefers a seekable channel and falls back to an input stream when
 * openChannel returns null. openReader picks a ChannelByteReader or a StreamByteReader. readAt
 * opens a fresh channel or stream on each call and closes it before returning.
 */
package nortania;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class                   SeekableSource implements RandomAccessSource
{
    public abstract long                   size();

    protected abstract InputStream      openStream() throws IOException;

    @Nullable
    protected abstract SeekableByteChannel  openChannel() throws IOException;

    protected           SeekableSource()
    {
    }

    @Override
    @NotNull
    public         ByteReader             openReader(long offset) throws IOException
    {
        SeekableByteChannel ch = openChannel();
        if (ch != null)
        {
            return new ChannelByteReader(ch, offset);
        }
        else
        {
            return new StreamByteReader(openStream(), offset);
        }
    }

    /**
     * On the channel path one read is done, which can return fewer bytes than requested, or -1 at
     * the end. The stream path keeps reading until the buffer is full or the stream ends.
     */
    public              int             readAt(long offset, byte[] buffer) throws IOException
    {
        SeekableByteChannel ch = openChannel();
        if (ch != null)
        {
            try
            {
                ch.position(offset);
                int result = ch.read(ByteBuffer.wrap(buffer));
                return result;
            }
            finally
            {
                // The channel belongs to this call and is closed even when the seek or the read
                // fails.
                ch.close();
            }
        }

        try
        (
            InputStream in = openStream();
        )
        {
            skipTo(offset, in);

            int total = 0;
            int inx   = 0;

            for ( ; ; )
            {
                int n = in.read(buffer, inx, buffer.length - inx);
                // A result of -1 means the end of the stream, and 0 can only occur when the buffer
                // has length 0. Both end the loop, so near the end total can be less than
                // buffer.length.
                if (n <= 0)
                {
                    break;
                }
                inx   += n;
                total += n;
                if (total == buffer.length)
                {
                    break;
                }
            }

            return total;
        }
    }

    private static      void            skipTo(long offset, InputStream in) throws IOException
    {
        // Skips again until offset is reached; only the end of data before it gives EOFException.
        in.skipNBytes(offset);
    }
}
