/*
 * Counts every byte of a multipart body as it is sent and reports progress. On each call, writeTo
 * wraps the target stream in a fresh CountingOutputStream, so the running total starts at zero for
 * every send. The stream forwards each write to the wrapped stream first, then passes the new
 * cumulative total to the ProgressListener on whichever thread is writing.
 */
package com.zenverex.vr.ui.activity.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public CustomMultipartEntity( final ProgressListener listener ) {
        super();
        this.listener = listener;
    }

    public CustomMultipartEntity( final HttpMultipartMode mode, final ProgressListener listener ) {
        super( mode );
        this.listener = listener;
    }

    public CustomMultipartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener ) {
        super( mode, boundary, charset );
        this.listener = listener;
    }

    @Override
    public void writeTo( final OutputStream outstream ) throws IOException {
        super.writeTo(new CountingOutputStream( outstream, this.listener ));
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener ) {
            super( out );
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * FilterOutputStream's own array write goes through write(int) one byte at a time. This
         * override forwards the whole slice in one call and adds len once, so a 4096-byte chunk
         * raises the total by 4096 with a single listener call.
         */
        @Override
        public void write( byte[] b, int off, int len ) throws IOException {
            out.write( b, off, len );
            this.transferred += len;
            this.listener.transferred( this.transferred );
        }

        @Override
        public void write( int b ) throws IOException {
            out.write( b );
            this.transferred++;
            this.listener.transferred( this.transferred );
        }
    }

    public static interface ProgressListener {
        void transferred( long num );
    }

}
