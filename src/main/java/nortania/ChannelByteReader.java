/*
 * Reads bytes one at a time from a seekable channel through a 64 KiB buffer and tracks the
 * absolute offset of the next byte. The constructor moves the channel to the start offset. Close
 * drops the buffer, so any later read fails.
 */
package nortania;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

final class    ChannelByteReader implements ByteReader
{
    private final   SeekableByteChannel      channel;

    private         byte[]                   buffer = new byte[65536];
    /**
     * Absolute offset of the next byte handed out, starting at the constructor's offset.
     */
    private         long                     position;
    private         int                      bufferPos;
    private         int                      bufferLimit;

    ChannelByteReader(SeekableByteChannel channel, long offset) throws IOException
    {
        this.channel  = channel;
        this.position = offset;
        channel.position(offset);
    }

    @Override
    public          long                getPosition()
    {
        return position;
    }

    @Override
    public          int                 read() throws IOException
    {
        if (buffer == null)
        {
            throw new IOException();
        }

        // The buffer is refilled only once every byte loaded before has been returned.
        if (bufferPos == bufferLimit)
        {
            // The channel reports end of data as -1; clamping it to 0 makes the empty-buffer check
            // below return -1.
            bufferLimit = Math.max(0, channel.read(ByteBuffer
                    .wrap(buffer)));
            bufferPos   = 0;

            if (bufferPos == bufferLimit)
            {
                return -1;
            }
        }

        ++position;
        // The mask turns the signed byte into 0..255, so the value can never be confused with the
        // -1 end marker.
        return ((int) buffer[bufferPos++]) & 0xFF;
    }

    @Override
    public          void                close() throws IOException
    {
        buffer = null;
        channel.close();
    }
}
