/*
 * Splits an incoming byte stream into length-prefixed packages and passes them to readers through
 * a ring of 100 slots. msgProcess hands raw bytes to pkgProcess. pkgProcess keeps partial header
 * and body state between calls, so a package may arrive in any number of pieces. Each completed
 * package is copied into the slot at listTail, and BlockReadMsg takes packages from listHead. The
 * lock object guards the ring while packages are added or taken. sendData writes one
 * length-prefixed package to the proxy socket.
 */
package com.CG.WlanGame.business;

import com.CG.WlanGame.Const.ConstDef;
import com.CG.WlanGame.business.base.Business;
import com.CG.WlanGame.common.Common;

public class Package extends Business {

	private final int DEFAULT_PACKAGE_SIZE = 100;
	/**
	 * MAX_PACKAGE_SIZE caps what setSizePackage accepts, and MAX_PACKAGE_NUM is the ring's
	 * capacity.
	 */
	private final int MAX_PACKAGE_SIZE = 4000;
	private final int MAX_PACKAGE_NUM = 100;

	private int[] mPackageLenList;
	private byte[][] mPackageList;
	private int listHead;
	private int listTail;
	private int listPackageNum;
	private int mPackageSize;

	/**
	 * readBuf collects the body of the package being assembled. curPackageSize is its declared
	 * length, curPackageOff counts body bytes received so far, and curPackageHead counts how many
	 * of the 4 header bytes have been read.
	 */
	private byte[] readBuf;
	private int curPackageSize;
	private int curPackageOff;
	private int curPackageHead;
	private byte[] writeBuf;
	private byte[] lock;

	public Package() {
		super();
		lock = new byte[0];
		clear();
	}

	@Override
	public int msgProcess(byte[] msg, int len) {
		pkgProcess(msg, len);
		return 0;
	}

	/**
	 * Caps the limit at 4000 and only ever grows the buffers. Asking for 5000 gives an
	 * mPackageSize of 4000 and 4004-byte buffers. Asking for 50 after that keeps the 4004-byte
	 * buffers, but packages longer than 50 are then rejected. The 4 extra bytes leave room for the
	 * length prefix in writeBuf.
	 */
	public void setSizePackage(int packagesize) {
		if (packagesize > MAX_PACKAGE_SIZE) {
			packagesize = MAX_PACKAGE_SIZE;
		}
		if (packagesize > mPackageSize) {
			readBuf = new byte[packagesize + 4];
			writeBuf = new byte[packagesize + 4];
		}
		mPackageSize = packagesize;
	}

	/**
	 * Returns false without sending when iLen exceeds mPackageSize, when the connection is down,
	 * when the socket write returns nonzero, or when an exception is thrown.
	 */
	public boolean sendData(byte[] message, int iOffset, int iLen) {
		if (iLen <= mPackageSize) {
			try {
				ConstDef.int2byteArray(iLen, writeBuf, 0);

				byte[] buf = writeBuf;

				System.arraycopy(message, iOffset, buf, 4, iLen);
				if (Common.getBusinessCenter().getConnectState()) {
					if (Common.getBusinessCenter().myProxySocket.write(buf, 0, iLen + 4) == 0) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public int checkMsgCount() {
		synchronized (lock) {
			return listPackageNum;
		}
	}

	/**
	 * Polls listPackageNum without the lock, sleeping 1 ms per pass, and returns -1 as soon as the
	 * connection is reported down. A package longer than size is cut to size, and the rest of it
	 * is discarded when the slot is released.
	 */
	public int BlockReadMsg(byte[] buffer, int offset, int size) {
		int packageSize = 0;
		while (listPackageNum <= 0) {
			if (!Common.getBusinessCenter().getConnectState()) {
				packageSize = -1;
				Common.LogDebug("错误 - Read len=-1");
				return packageSize;
			} else {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		synchronized (lock) {
			packageSize = mPackageLenList[listHead];
			if (packageSize > size) {
				Common.LogDebug("错误 - BlockRead len=" + size + " curLen=" + packageSize);
				packageSize = size;
			}
			System.arraycopy(mPackageList[listHead], 0, buffer, offset, packageSize);
			listHead++;
			if (listHead >= MAX_PACKAGE_NUM) {
				listHead = 0;
			}
			listPackageNum--;
		}
		return packageSize;
	}

	/**
	 * Works like the other overload but gives up after loop sleeps and returns 0. An interrupted
	 * sleep does not count against loop. A package that arrives just as loop reaches 0 is still
	 * read, because listPackageNum is checked again.
	 */
	public int BlockReadMsg(byte[] buffer, int offset, int size, int loop) {
		int packageSize = 0;
		while (listPackageNum <= 0 && loop > 0) {
			if (!Common.getBusinessCenter().getConnectState()) {
				packageSize = -1;
				Common.LogDebug("错误 - Read len=-1");
				return packageSize;
			} else {
				try {
					Thread.sleep(1);
					loop--;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (loop > 0 || listPackageNum > 0) {
			synchronized (lock) {
				packageSize = mPackageLenList[listHead];
				if (packageSize > size) {
					Common.LogDebug("错误 - BlockRead len=" + size + " curLen=" + packageSize);
					packageSize = size;
				}
				System.arraycopy(mPackageList[listHead], 0, buffer, offset, packageSize);
				listHead++;
				if (listHead >= MAX_PACKAGE_NUM) {
					listHead = 0;
				}
				listPackageNum--;
			}
			return packageSize;
		} else {
			return 0;
		}
	}

	@Override
	public void clear() {
		listHead = 0;
		listTail = 0;
		listPackageNum = 0;
		curPackageSize = 0;
		curPackageOff = 0;
		curPackageHead = 0;
		mPackageLenList = new int[MAX_PACKAGE_NUM];
		mPackageList = new byte[MAX_PACKAGE_NUM][];
		for (int i = 0; i < MAX_PACKAGE_NUM; i++) {
			mPackageLenList[i] = 0;
			mPackageList[i] = null;
		}
		mPackageSize = DEFAULT_PACKAGE_SIZE;
		readBuf = new byte[mPackageSize + 4];
		writeBuf = new byte[mPackageSize + 4];
	}

	@Override
	public void close() {
		clear();
	}

	private void clearReadBuf() {
		curPackageSize = 0;
		curPackageOff = 0;
		curPackageHead = 0;
	}

	/**
	 * Example: bytes 02 00 00 00 61 62 give a length of 2, and the two body bytes are stored as
	 * one package. If only the first 3 bytes arrive, curPackageHead stays at 3 and the next call
	 * resumes with the fourth byte. A length of zero, a negative length or one above mPackageSize
	 * resets the state and drops the rest of msg. If the ring is full, the completed package is
	 * dropped.
	 */
	private void pkgProcess(byte[] msg, int len) {
		int iLen = len;
		int nowPos = 0;
		while (nowPos < iLen) {
			// each package starts with a 4-byte little-endian length
			while (curPackageHead < 4 && nowPos < iLen) {
				curPackageSize += ((msg[nowPos] & 0xff) << (curPackageHead * 8));
				curPackageHead++;
				nowPos++;
			}
			if (curPackageHead >= 4) {
				if (curPackageSize <= 0 || curPackageSize > mPackageSize) {
					clearReadBuf();
					Common.LogDebug("Error in Package Check");
					sendPackageException();
					break;
				}
				// Reads no further than the end of the current package, so any bytes after it in
				// msg start the next header on the next pass of the loop.
				int maxReadSize = curPackageSize - curPackageOff;
				int leftPackage = iLen - nowPos;
				int readSize = (leftPackage <= maxReadSize) ? leftPackage : maxReadSize;
				System.arraycopy(msg, nowPos, readBuf, curPackageOff, readSize);
				curPackageOff += readSize;
				nowPos += readSize;
				if (curPackageOff >= curPackageSize) {
					synchronized (lock) {
						if (listPackageNum >= MAX_PACKAGE_NUM) {
							clearReadBuf();
							Common.LogDebug("Error in Game List Full!");
							sendListFullException();
							return;
						}
						// Slots are allocated at the current mPackageSize on first use, or when
						// too small for the package, and are reused afterwards.
						if (mPackageList[listTail] == null || mPackageList[listTail].length < curPackageSize) {
							mPackageList[listTail] = new byte[mPackageSize];
						}
						if (mPackageList[listTail] == null) {
							clearReadBuf();
							Common.LogDebug("error in new memory");
							sendListFullException();
							return;
						}
						System.arraycopy(readBuf, 0, mPackageList[listTail], 0, curPackageSize);
						mPackageLenList[listTail] = curPackageSize;
						listPackageNum++;
						listTail++;
						if (listTail >= MAX_PACKAGE_NUM) {
							listTail = 0;
						}
					}
					clearReadBuf();
				}
			}
		}
	}

	private void sendPackageException() {
		if (Common.getBusinessCenter().getCallBack() != null) {
			Common.getBusinessCenter().getCallBack().onPackFail();
		}
	}

	private void sendListFullException() {
		if (Common.getBusinessCenter().getCallBack() != null) {
			Common.getBusinessCenter().getCallBack().onRecvListFull();
		}
	}

}
