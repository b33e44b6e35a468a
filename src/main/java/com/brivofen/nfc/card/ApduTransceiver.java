/*
 * Builds short ISO 7816 command APDUs, sends them through the shared NfcTagReader, and returns
 * only the response data whose trailing status word is 0x9000. The public helpers fill in the
 * header bytes and hand off to sendCommand, which calls transmit. transmit answers a 0x61 status
 * with a GET RESPONSE, and answers a 0x6C status by resending the command with the length the card
 * asked for. getInstance must run before any other call, because it is what sets the static
 * channel. reset clears the logical channel and pauses the reader.
 */
package com.brivofen.nfc.card;

import com.valnovio.common.exception.InvalidDataException;
import com.valnovio.common.exception.ParseException2;
import com.valnovio.common.ui.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * APDU报文传输
 */
public class ApduTransceiver {
	private static ApduTransceiver instance = null;
	
	/**
	 * Creates the single instance lazily but reassigns the static channel on every call, so the
	 * reader handle exists only after getInstance has been called at least once.
	 */
	public static ApduTransceiver getInstance() {
		if (instance == null) {
			instance = new ApduTransceiver();
		}
		channel = NfcTagReader.getInstance();
		return instance;
	}

	private static NfcTagReader channel; // 连接

	private boolean busy = false; // 是否忙
	private byte logicalChannel = 0; // 逻辑通道

	private ApduTransceiver() {
	}

	/**
	 * Writes the low byte first, so a status of 0x6A82 reaches HexUtils.bytesToHex as the bytes
	 * 0x82 then 0x6A, before the 0x prefix is added.
	 */
	private String statusHex(int status) {
		byte[] buffer = new byte[2];
		buffer[0] = (byte)(status & 0xFF);
		buffer[1] = (byte)((status >> 8) & 0xFF);
		return new StringBuilder("0x").append(HexUtils.bytesToHex(buffer)).toString();
	}

	/**
	 * Sends GET RESPONSE with Le set to the SW2 byte the card reported, then strips the two status
	 * bytes. A reply shorter than two bytes, or any status other than 0x9000, becomes a
	 * ParseException2.
	 */
	private byte[] getResponse(byte length) throws ParseException2, IOException {
		// 构造APDU指令
		byte[] command = { logicalChannel, (byte) 0xC0, 0x00, 0x00, length };
		byte[] buffer = channel.transceive(command);

		// 验证数据有效性
		if (buffer.length < 2) {
			throw new ParseException2("IC卡返回数据长度不正确！");
		}

		// 验证响应状态
		int status = HexUtils.readUnsignedShort(buffer, buffer.length - 2);
		if (0x9000 != status) { // 等于9000才是正确
			throw new ParseException2(new StringBuilder("IC卡执行命令错误，错误状态字：").append(statusHex(status)).toString());
		}

		// 获取数据
		byte[] data = new byte[buffer.length - 2];
		System.arraycopy(buffer, 0, data, 0, data.length);
		return data;
	}

	/**
	 * 发送指令时，返回状态为9000的数据
	 */
	private byte[] sendCommand(byte cla, byte ins, byte p1, byte p2,
			byte[] data, int ne, boolean patchCla) throws ParseException2,
			IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// OR-ing in logicalChannel, which reset sets to 0, leaves the caller's class byte
		// unchanged on the basic channel.
		output.write(cla | logicalChannel);
		output.write(ins);
		output.write(p1);
		output.write(p2);
		// Null data leaves out both Lc and the body; write(int) keeps only the low eight bits of
		// data.length, so Lc is always a single byte.
		if (data != null) {
			output.write(data.length);
			output.write(data);
		}
		// A negative ne leaves out Le; an ne of 0 appends Le 0x00, which every helper in this
		// class passes.
		if (ne >= 0) {
			output.write(ne);
		}
		return transmit(output.toByteArray(), patchCla);
	}

	private byte[] transmit(byte[] command, boolean patchCla)
			throws ParseException2, IOException {
		byte[] response = channel.transceive(command);
		// Only a bare two-byte status reply is treated as a request to continue; replies that
		// carry data fall through to the 0x9000 check below.
		if (2 == response.length) {
			if (0x61 == response[0]) { // 61：正常响应（主控接收并处理指令完毕），sw2提示剩余可接收的响应数据长度
				return getResponse(response[1]);
			} else if (0x6C == response[0]) { // 6C：指令指定的长度错误，sw2提示本次指令应指定的长度
				if (patchCla) {
					int status = 0x63C0 | (response[1] & 0x03);
					throw new InvalidDataException(
							new StringBuilder("IC卡执行命令")
									.append(HexUtils.bytesToHex(command).substring(
											0, 8)).append("错误，错误状态字：")
									.append(statusHex(status)).toString());
				} else {
					byte[] patchCommand;
					// A header-only command (4 bytes), or one that already ends in Le (5 bytes),
					// keeps its bytes and gets SW2 as Le at index 4. For example, 00 B2 01 0C 00
					// answered by 6C 1D is resent as 00 B2 01 0C 1D.
					if (4 == command.length || 5 == command.length) {
						patchCommand = new byte[5];
						System.arraycopy(command, 0, patchCommand, 0,
								command.length);
						patchCommand[4] = response[1];
					} else {
						// When there is a body, command[4] is Lc, so the header, Lc and data fill
						// 5 + Lc bytes; SW2 is appended after them and replaces any old Le.
						int datalen = 5 + command[4];
						patchCommand = new byte[datalen + 1];
						System.arraycopy(command, 0, patchCommand, 0, datalen);
						patchCommand[datalen] = response[1];
					}
					// The resend goes through transmit again, so a 0x61 or another 0x6C on the
					// retry is handled in the same way.
					return transmit(patchCommand, patchCla);
				}
			}
		}

		// 验证数据有效性
		if (response.length < 2) {
			throw new ParseException2("IC卡返回数据长度不正确！");
		}

		// 验证响应状态
		int status = HexUtils.readUnsignedShort(response, response.length - 2);
		if (0x9000 != status) { // 等于9000才是正确
			// The message includes the first eight hex characters of the command, so the failing
			// instruction header can be identified.
			throw new InvalidDataException(new StringBuilder("IC卡执行命令").append(
					HexUtils.bytesToHex(command).substring(0, 8)).append("错误，错误状态字：")
					.append(statusHex(status)).toString());
		}

		// 获取数据
		byte[] data = new byte[response.length - 2];
		System.arraycopy(response, 0, data, 0, data.length);
		return data;
	}

	/**
	 * 发送指令时，返回状态为9000的数据
	 */
	public byte[] sendCommand(byte cla, byte ins, byte p1, byte p2,
			byte[] data, int ne) throws ParseException2, IOException {
		return sendCommand(cla, ins, p1, p2, data, ne, false);
	}
	
	/**
	 * GENERATE AC命令
	 */
	public byte[] generateAc(byte p1, byte[] data) throws ParseException2,
			IOException {
		return sendCommand((byte) 0x80, (byte) 0xAE, p1, (byte) 0x00, data, 0);
	}

	/**
	 * 读取记录
	 */
	public byte[] readRecord(int nSFI, int recordNo) throws ParseException2,
			IOException {
		// P2 carries the SFI in its upper five bits with 4 in the low bits, so SFI 1 gives (1 <<
		// 3) + 4 = 0x0C. recordNo goes into P1.
		int sfi = nSFI;
		sfi <<= 3;
		sfi += 4;
		return sendCommand((byte) 0x00, (byte) 0xB2, (byte) recordNo,
				(byte) sfi, null, 0);
	}

	/**
	 * 选择一个文件，包含一个应用实例
	 */
	public byte[] selectFile(byte[] data) throws ParseException2, IOException {
		// P1 0x04 selects by name, so data is an AID or a directory name, and the result is the
		// card's reply to the selection.
		return sendCommand((byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00,
				data, 0);
	}

	/**
	 * NfcTagReader.resume is empty and NfcTagReader.getAts returns null, so this method returns
	 * null.
	 */
	public byte[] getAts() {
		channel.resume();
		return channel.getAts();
	}
	
	public byte[] getProcessingOptions(byte[] pdol)
			throws ParseException2, IOException {
		return sendCommand((byte) 0x80, (byte) 0xA8,(byte) 0x00,(byte) 0x00, pdol, 0);
	}
	
	/**
	 * 复位
	 */
	public void reset() {
		// Returns to the basic channel so the next command's class byte goes out unchanged;
		// NfcTagReader.pause does nothing.
		logicalChannel = 0;
		channel.pause();
	}
}
