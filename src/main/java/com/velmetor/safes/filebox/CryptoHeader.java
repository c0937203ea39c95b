/*
 * Holds a record header: a fixed magic value, a type code, a 40-byte data block, a content size
 * and an offset, all set once by the constructor.
 */
package com.velmetor.safes.filebox;

public class CryptoHeader {

	private int magic;
	private int type;

	private byte[] data = new byte[40];

	private int size; // CONTENT SIZE
	private long offset;

	public CryptoHeader(int type, int size, byte[] data, int offset) {
		initMagic();
		setType(type);
		copyData(data);
		setSize(size);
		setOffset(offset);
	}

	public boolean isType(int type) {
		return this.type == type;
	}

	public boolean hasType(int type) {
		return this.type == type;
	}

	public long getOffset() {
		return this.offset;
	}

	public int getSize() {
		return this.size;
	}

	public int getMagic() {
		return this.magic;
	}

	public byte[] getData() {
		return this.data;
	}

	public int getType(int type) {
		return this.type;
	}

	public void setOffset(int off) {
		this.offset = off;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void initMagic() {
		this.magic = 0x4B424F58;
	}

	public void copyData(byte[] data) {
		// Copies exactly 40 bytes, so a shorter source throws IndexOutOfBoundsException and longer
		// input is cut; null leaves the zero-filled array unchanged.
		if (data != null)
			System.arraycopy(data, 0, this.data, 0, 40);
	}

	public void setType(int type) {
		this.type = type;
	}

}
