/*
 * Reads a bank card over ISO-DEP through ApduTransceiver. readCardNumber selects a payment
 * application, builds and sends the processing-options data, reads the records the card lists, and
 * returns the card number from the tags kept in TagCache. buildTransactionData selects the
 * application again and resends the stored pdol. It then fills two fixed templates with caller
 * data, the date, the time and random digits, runs GENERATE AC, and returns one template, patched
 * with fields from the card's reply, as a hex string. pdol is assigned only inside readCardNumber,
 * so that method must run before buildTransactionData. TagCache is the shared store that both
 * paths write to.
 */
package com.brivofen.nfc.card;

import android.text.TextUtils;

import com.valnovio.common.exception.ParseException2;
import com.valnovio.common.exception.TlvParserException;
import com.valnovio.common.ui.HexUtils;
import com.brivofen.nfc.tlv.RecordEntry;
import com.brivofen.nfc.tlv.RecordParser;
import com.brivofen.nfc.tlv.TagCache;
import com.brivofen.nfc.tlv.TagDefaults;
import com.brivofen.nfc.tlv.TlvNode;
import com.brivofen.nfc.tlv.TlvParser;
import com.brivofen.nfc.tlv.TlvUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * 获取加密串
 * 
 */
public class PbocCardReader {

	/* 应用标识AID(Application Identifier) */
	private final static byte[] aidOne = { (byte) 0xA0, 0x00, 0x00, 0x03, 0x33,
			0x01, 0x01, 0x01 };
	private final static byte[] aidTwo = { (byte) 0xB0, 0x00, 0x00, 0x03, 0x33,
			0x01, 0x01, 0x01 };
	private final static byte[] aidThree = { (byte) 0xA0, 0x00, 0x00, 0x03,
			0x33, 0x01, 0x01, 0x02 };
	private final static byte[] aidFour = { (byte) 0xA0, 0x00, 0x00, 0x03,
			0x33, 0x01, 0x01, 0x06 };
	private final static byte[] aidFive = { (byte) 0xA0, 0x00, 0x00, 0x03,
			0x33, 0x01, 0x01, 0x03 };

	/**
	 * Used as the processing-options data when the selected application gives no 9F38 list. It has
	 * the same 0x83 tag and one-byte length framing that readCardNumber builds, here with nine
	 * data bytes.
	 */
	private static final byte[] defaultPdol = { (byte) 0x83, (byte) 0x09, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x01, 0x20, 0x01, 0x56 };

	/**
	 * Copied into a fresh array on each buildTransactionData call, so the constant itself is never
	 * changed.
	 */
	private static final byte[] pdolSeedA = { 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x56, 0x00, 0x00,
			0x00, 0x08, 0x00, 0x01, 0x56, 0x00, 0x00, 0x00, 0x60, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00 };
	private static final byte[] pdolSeedB = { 0x30, 0x30, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x56,
			0x00, 0x00, 0x00, 0x08, 0x00, 0x01, 0x56, 0x00, 0x00, 0x00, 0x60,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	/**
	 * Copied into bufferB on each call; buildTransactionData overwrites fixed offsets in the copy
	 * and returns that copy as hex.
	 */
	private static final byte[] gpoDataTemplate = { (byte) 0x9F, 0x26, 0x08,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x9F, 0x27,
			0x01, 0x00, (byte) 0x9F, 0x10, 0x13, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, (byte) 0x9F, 0x36, 0x02, 0x00, 0x00, (byte) 0x9F,
			0x37, 0x04, 0x00, 0x00, 0x00, 0x00, (byte) 0x95, 0x05, 0x00, 0x00,
			0x00, 0x08, 0x00, (byte) 0x9A, 0x03, 0x00, 0x00, 0x00, (byte) 0x9C,
			0x01, 0x60, (byte) 0x9F, 0x02, 0x06, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x5F, 0x2A, 0x02, 0x01, 0x56, (byte) 0x9F, 0x1A, 0x02, 0x01,
			0x56, (byte) 0x9F, 0x03, 0x06, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			(byte) 0x82, 0x02, 0x7C, 0x00, (byte) 0x9F, 0x33, 0x03, (byte) 0xA0,
			0x40, 0x00 };
	private static final byte[] cdolDataTemplate = { (byte) 0x9F, 0x33, 0x03,
			(byte) 0xA0, 0x40, 0x00, (byte) 0x9F, 0x37, 0x04, 0x00, 0x00, 0x00,
			0x00, (byte) 0x9F, 0x1E, 0x08, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36,
			0x37, 0x38, (byte) 0x82, 0x02, 0x7C, 0x00, (byte) 0x9F, 0x1A, 0x02,
			0x01, 0x56 };

	private static final byte[] setStatusA = { (byte) 0xDF, 0x31, 0x05, 0x00,
			0x00, 0x00, 0x00, 0x00 };
	private static final byte[] setStatusB = { (byte) 0xDF, 0x31, 0x05, 0x10,
			0x00, 0x00, 0x00, 0x00 };
	private static final byte[] setStatusC = { (byte) 0xDF, 0x31, 0x05, 0x20,
			0x00, 0x00, 0x00, 0x00 };
	private static final byte[] readStatusA = { (byte) 0x95, 0x05, 0x00, 0x00, 0x00, 0x08, 0x00 };
	private static final byte[] readStatusB = { (byte) 0x95, 0x05, 0x00, 0x00, 0x00, 0x08, 0x40 };
	private static final byte[] readStatusC = { (byte) 0x95, 0x05, 0x00, 0x00, 0x00, 0x08, 0x20 };
	private static final byte[] readStatusD = { (byte) 0x95, 0x05, 0x00, 0x00, 0x00, 0x08, 0x10 };

	private static ApduTransceiver transceiver;// 数据接收

	/**
	 * Created eagerly. getInstance also refreshes the static transceiver, so it must be called
	 * before any method that sends commands.
	 */
	private static PbocCardReader instance = new PbocCardReader();
	
	private PbocCardReader() {
	}

	public static PbocCardReader getInstance() {
		transceiver = ApduTransceiver.getInstance();
		return instance;
	}

	/**
	 * Holds the raw reply to the last successful SELECT; readCardNumber parses it for the PDOL
	 * list.
	 */
	public byte[] selectedAid;// 选择应用的返回数据
	private byte[] pendingData = null;
	private int retryCount = 0;
	/**
	 * Built by readCardNumber and reused by buildTransactionData. It stays on the singleton across
	 * cards until readCardNumber runs again.
	 */
	private byte[] pdol = null;
	/**
	 * Only readCardNumber takes this lock.
	 */
	private Lock lock = new ReentrantLock();

	/**
	 * 从支付系统中读取aid
	 */
	private byte[] selectAidFromPse() throws ParseException2 {
		try {
			byte[] data = "1PAY.SYS.DDF01".getBytes();
			byte[] buffer = transceiver.selectFile(data);

			ByteArrayInputStream inStream = new ByteArrayInputStream(buffer);
			TlvParser parser = new TlvParser(inStream);
			Vector<?> tagList = parser.parseTags();
			for (int i = 0; i < tagList.size(); ++i) {
				TagCache.storeTree((TlvNode) tagList.elementAt(i));
			}

			// Only the first byte of the 88 value is used as the SFI.
			byte[] sfi = TagCache.getValue("88"); // 短文件标识符
			if (null != sfi) {
				for (int i = 1; i < 10; ++i) {
					try {
						buffer = transceiver.readRecord(sfi[0], i);

						inStream = new ByteArrayInputStream(buffer);
						parser = new TlvParser(inStream);
						tagList = parser.parseTags();
						for (int j = 0; j < tagList.size(); ++j) {
							TagCache.storeTree((TlvNode) tagList.elementAt(j));
						}
						byte[] aid = TagCache.getValue("4F"); // 应用标识
						if (null != aid) {
							return aid;
						}
					} catch (ParseException2 error) {
						error.printStackTrace();
					} catch (IOException error) {
						error.printStackTrace();
					} catch (TlvParserException error) {
						error.printStackTrace();
					}
				}
			}
		} catch (IOException error) {
			error.printStackTrace();
			throw new ParseException2("文件操作失败");
		} catch (TlvParserException error) {
			error.printStackTrace();
			throw new ParseException2("TLV解析失败");
		}
		return null;
	}
	
	public String buildTransactionData(String unpredict) throws ParseException2, IOException {
		// Clearing the logical channel first means the SELECT and every later command go out on
		// the basic channel.
		transceiver.reset();
		
		transceiver.getAts();
		if(!selectApplication()) {
			throw new ParseException2("不是PBOC卡！");
		}
		if(pdol == null) {
			throw new ParseException2("未获取到必要数据PDOL");
		}

		transceiver.getProcessingOptions(pdol);
		
		// 填充数据
		byte[] bufferA = new byte[pdolSeedA.length];
		System.arraycopy(pdolSeedA, 0, bufferA, 0, bufferA.length);

		byte[] bufferB = new byte[gpoDataTemplate.length];
		System.arraycopy(gpoDataTemplate, 0, bufferB, 0, bufferB.length);
		
		// Caller hex is copied to the start of bufferA, so its decoded length must not exceed the
		// 52-byte seed, or arraycopy throws IndexOutOfBoundsException. The byte at bufferA[24] and
		// bufferB[63] is then 0x60 when caller data is given and 0x31 when it is not.
		if(!TextUtils.isEmpty(unpredict)) { // 有传入数据时写入缓冲区起始位置
			byte[] data = HexUtils.hexToBytes(unpredict);
			System.arraycopy(data, 0, bufferA, 0, data.length);
			byte[] buffer = new byte[1];
			buffer[0] = 0x60;
			System.arraycopy(buffer, 0, bufferA, 24, 1);
			System.arraycopy(buffer, 0, bufferB, 63, 1);
		} else {
			byte[] buffer = new byte[1];
			buffer[0] = 0x31;
			System.arraycopy(buffer, 0, bufferA, 24, 1);
			System.arraycopy(buffer, 0, bufferB, 63, 1);
		}
		
		// These writes come after the caller data, so any caller bytes at the offsets written
		// below are overwritten. The same date goes to bufferA[21] and bufferB[58], and the same
		// random bytes to bufferA[25] and bufferB[45], so the two buffers agree.
		byte[] buffer = HexUtils.hexToBytes(HexUtils.getDate());
		byte[] time = HexUtils.hexToBytes(HexUtils.getTime());
		System.arraycopy(buffer, 0, bufferA, 21, buffer.length);
		System.arraycopy(buffer, 0, bufferB, 58, buffer.length);
		System.arraycopy(time, 0, bufferA, 29, time.length);
		byte[] thisRandom = HexUtils.hexToBytes(HexUtils.randomDigits(8));
		System.arraycopy(thisRandom, 0, bufferA, 25, thisRandom.length);
		System.arraycopy(thisRandom, 0, bufferB, 45, thisRandom.length);
		
		// buffer still holds only the date bytes here; it is reassigned to bufferB further down.
		TagCache.setSecondData(buffer);
		
		// 生成应用密文
		byte[] dataA = transceiver.generateAc((byte) 0x80, bufferA);
		if (dataA == null || dataA.length < 13) {
			throw new ParseException2("智能卡返回数据有误！");
		}
		// The reply has index 0, a length byte at index 1, then fixed fields of 1, 2 and 8 bytes
		// at indices 2 to 12, so the length minus 11 is the variable tail. For example, dataA[1] =
		// 0x1D (29) gives iadLength 18. That needs at least 31 reply bytes and fits the 102-byte
		// bufferB, since 18 + 18 = 36.
		int iadLength = (dataA[1] & 0xFF) - 11;
		if (iadLength < 0 || 13 + iadLength > dataA.length
				|| 18 + iadLength > bufferB.length) {
			throw new ParseException2("智能卡返回数据有误！");
		}

		// 复用缓冲区
		buffer = bufferB;
		TagCache.setFirstData(bufferA);
		// 把返回的各项数据拷贝到模板中对应的位置
		System.arraycopy(dataA, 2, buffer, 14, 1);
		System.arraycopy(dataA, 5, buffer, 3, 8);
		System.arraycopy(dataA, 13, buffer, 18, iadLength);
		System.arraycopy(dataA, 3, buffer, 40, 2);
		System.arraycopy(bufferA, 0, buffer, 67, 6);
		
		// 以十六进制字符串返回
		return HexUtils.bytesToHex(buffer);
	}

	/**
	 * Tries aidOne, aidThree, aidFour and aidFive in turn, then the AID from the payment
	 * directory; each ParseException2, such as a non-0x9000 status, moves on to the next choice.
	 * An IOException on the directly tried AIDs propagates. Inside the directory search it becomes
	 * a ParseException2 and yields false. On success, selectedAid holds the reply of the selection
	 * that worked.
	 */
	public boolean selectApplication() throws IOException {
		try {
			selectedAid = transceiver.selectFile(aidOne);
		} catch (ParseException2 error) {
			try {
				selectedAid = transceiver.selectFile(aidThree);
			} catch (ParseException2 error2) {
				try {
					selectedAid = transceiver.selectFile(aidFour);
				} catch (ParseException2 error3) {
					try {
						selectedAid = transceiver.selectFile(aidFive);
					} catch (ParseException2 error4) {
						try {
							byte[] aid = selectAidFromPse();
							if (null == aid) {
								return false;
							}
							selectedAid = transceiver.selectFile(aid);
						} catch (ParseException2 error5) {
							error5.printStackTrace();
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * 选择一个应用，然后读取记录中的数据，返回卡号
	 */
	public String readCardNumber() throws ParseException2, IOException {
		try {
			// The whole read runs under the lock. Both finally blocks reset the transceiver, so
			// the reader is paused even when parsing fails.
			lock.lock();

			transceiver.reset();
			transceiver.getAts();
			if (!selectApplication()) {
				throw new ParseException2("不是PCOC卡！");
			}

			// 获取银行卡资料
			try {
				ByteArrayInputStream inStream = new ByteArrayInputStream(
						selectedAid);
				TlvParser parser = new TlvParser(inStream);
				Vector<?> tagList = parser.parseTags();
				for (int i = 0; i < tagList.size(); ++i) {
					TagCache.storeTree((TlvNode) tagList.elementAt(i));
				}

				byte[] data = TagCache.getValue("9F38"); // PDOL列表
				if (null != data) {
					inStream = new ByteArrayInputStream(data);
					parser = new TlvParser(inStream);
					// parseTagList reads the PDOL as tag and length pairs without values, and each
					// pair is filled with TagDefaults' value of that length. For example, entries
					// of lengths 4 and 2 give 6 data bytes, so pdol becomes 83 06 followed by
					// those bytes.
					tagList = parser.parseTagList();
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					for (int i = 0; i < tagList.size(); ++i) {
						TlvNode tempNode = (TlvNode) tagList.elementAt(i);
						data = TagDefaults.getDefaultValue(tempNode.getTag(),
								tempNode.getLength());
						outStream.write(data);
					}
					data = outStream.toByteArray();

					// 拼接上tag 0x83和长度
					outStream = new ByteArrayOutputStream();
					outStream.write((byte) 0x83); // tag
					outStream.write(data.length); // length
					outStream.write(data);
					pdol = outStream.toByteArray();
				} else {
					pdol = defaultPdol;
				}

				// 获取处理选项
				data = transceiver.getProcessingOptions(pdol);
				inStream = new ByteArrayInputStream(data);
				parser = new TlvParser(inStream);

				// Only the first TLV node's value is used. Its first two bytes are dropped, and
				// the rest goes to RecordParser as the list of files to read.
				data = parser.parseNode().getValue(); // GPO返回值
				if (data == null || data.length < 2) {
					throw new ParseException2("智能卡返回数据有误！");
				}
				byte[] tempData = new byte[data.length - 2]; // Format1
				System.arraycopy(data, 2, tempData, 0, tempData.length);

				// 解析要读取的记录
				RecordParser recordParser = new RecordParser(tempData);
				ArrayList<RecordEntry> recordList = recordParser.getRecords();

				// 如果需要其他的TAG，也可以在此指定，但是必须根据规范指定TAG
				ArrayList<String> targetTagList = new ArrayList<String>();
				targetTagList.add("5A");
				targetTagList.add("5F24");
				targetTagList.add("5F34");
				targetTagList.add("57");
				targetTagList.add("8D");
				// 读取所有SFI中指定范围的记录
				for (int i = 0; i < recordList.size(); ++i) {
					RecordEntry recordEntry = recordList.get(i);
					// 文件
					for (int nRec = recordEntry.getCode(); nRec <= recordEntry
							.getIndex(); ++nRec) {
						data = transceiver
								.readRecord(recordEntry.getFlags(), nRec);
						inStream = new ByteArrayInputStream(data);
						parser = new TlvParser(inStream);
						TlvNode node = parser.parseNode();
						// Only records that contain one of the target tags are stored in TagCache;
						// the others are parsed and dropped.
						if (TlvUtils.containsTag(node, targetTagList)) {
							TagCache.storeTree(node);
						}
					}
				}
			} catch (TlvParserException error) {
				error.printStackTrace();
				throw new ParseException2("智能卡返回数据有误！");
			} finally {
				transceiver.reset();
			}

			// 读取卡号
			byte[] idBuffer = TagCache.getValue("5A");
			if (null == idBuffer) {
				throw new ParseException2("读取银行卡信息失败！");
			}
			// 直接输出
			String number = HexUtils.bytesToHex(idBuffer);
			if (number.endsWith("F")) {
				number = number.substring(0, number.length() - 1);
			}
			return number;
		} finally {
			transceiver.reset();
			lock.unlock();
		}

	}
}
