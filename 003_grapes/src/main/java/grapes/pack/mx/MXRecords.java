/*
 * Sends one hand-built DNS MX query over UDP to a chosen server and parses the reply into
 * preference and host name pairs. getMXRecords writes the query into the shared buffer, sends it,
 * and receives the answer into the same buffer. It then walks the header, question and answer
 * sections, using the offset field as a cursor. readName decodes each domain name, including
 * compression pointers, and leaves the text in the name field. Both methods therefore depend on
 * that field and on responseLength set by the receive.
 */
package grapes.pack.mx;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

public class MXRecords {

	private String server;
	private InetAddress address;
	private int port = 53;
	/**
	 * 512 bytes is the classic size limit for a DNS message over UDP; the query and the reply
	 * share this buffer.
	 */
	private byte[] buffer = new byte[512];
	private int id;
	private String name;
	private DatagramPacket sendPacket;
	private DatagramPacket receivePacket;
	private DatagramSocket socket;
	private int responseLength;
	private int offset;

	
	public MXRecords(String server){
		// Only the low 16 bits of id reach the header, where they serve as the query identifier.
		this.id = Long.valueOf(System.currentTimeMillis()).intValue() * 60 * new Random().nextInt();
		this.server = server; 
	}
	
	public MXRecords(String server, int port){
		this.id = Long.valueOf(System.currentTimeMillis()).intValue() * 60 * new Random().nextInt();
		this.server = server; 
		this.port = port;
	}
	
	public List<String[]> getMXRecords(String mailexchange) {

		try {
			this.address = InetAddress.getByName(this.server);
			this.sendPacket = new DatagramPacket(this.buffer,buffer.length,this.address,this.port);
			this.socket = new DatagramSocket();
			
			for(int i=0; i<512; i++){
				this.buffer[i] = (byte)0;
			}
			
			// DNS header: query id, recursion desired, one question
			this.buffer[0] = (byte)(this.id >> 8);
			this.buffer[1] = (byte)(this.id & 0xFF);
			this.buffer[2] = (byte)1;
			this.buffer[3] = (byte)0;
			this.buffer[4] = (byte)0;
			this.buffer[5] = (byte)1;
			this.buffer[6] = (byte)0;
			this.buffer[7] = (byte)0;
			this.buffer[8] = (byte)0;
			this.buffer[9] = (byte)0;
			this.buffer[10] = (byte)0;
			this.buffer[11] = (byte)0;
			
			StringTokenizer st = new StringTokenizer(mailexchange,".");
			this.offset = 12;
			
			while(st.hasMoreTokens()) {
				String temp = st.nextToken();
				// Each label is written as a length byte followed by its bytes, so "example.com"
				// becomes 7, example, 3, com.
				this.buffer[this.offset++] = (byte)(temp.length() & 0xFF);
				byte[] ba = temp.getBytes();
				for(int i=0;i<ba.length;i++) this.buffer[this.offset++] = ba[i];
			}
			
			// end of name, type MX (15), class IN (1)
			this.buffer[this.offset++] = (byte)0;
			this.buffer[this.offset++] = (byte)0;
			this.buffer[this.offset++] = (byte)15;
			this.buffer[this.offset++] = (byte)0;
			this.buffer[this.offset++] = (byte)1;
			
			this.sendPacket.setLength(this.offset);
			this.socket.send(this.sendPacket);
			
			this.receivePacket = new DatagramPacket(this.buffer,this.buffer.length);
			// a lost or unanswered query gives up after 5 seconds
			this.socket.setSoTimeout(5 * 1000);
			this.socket.receive(this.receivePacket);
			
			this.buffer = this.receivePacket.getData();
			this.responseLength = this.receivePacket.getLength();
			
		} catch(UnknownHostException e) {
			if(this.socket != null) this.socket.close();
		}catch(SocketException e) {
			if(this.socket != null) this.socket.close();
		}catch(IOException e) {
			if(this.socket != null) this.socket.close();
		}finally{
			if(this.socket != null) this.socket.close();
		}
		
		
		List<String[]> mxList = new ArrayList<String[]>();
		
		int questionCount,answerCount;
		
		questionCount = ((this.buffer[4] & 0xFF) << 8) | (this.buffer[5] & 0xFF);
		if(questionCount < 0)  return null;
		
		answerCount = ((this.buffer[6] & 0xFF) << 8) | (this.buffer[7] & 0xFF);
		if(answerCount < 0)  return null;
		
		this.offset = 12;
		
		for(int i=0 ;i< questionCount;i++) {
			
			this.name = "";
			this.offset = readName(this.offset);
			// A malformed name stops parsing and returns whatever pairs were read so far.
			if(this.offset < 0) return mxList;
			// Skips the question's 2-byte type and 2-byte class.
			this.offset += 4;
		}
		
		for(int i=0;i<answerCount;i++) {

			this.name = "";
			this.offset = readName(this.offset);
			if(this.offset < 0) return mxList;
			// Skips type, class, the 4-byte TTL and the 2-byte data length. The MX data is then
			// read as a 2-byte preference and the exchange name, and every answer is treated as an
			// MX record.
			this.offset += 10;

			if(this.offset + 2 > this.responseLength) return mxList;
			int prio = (this.buffer[this.offset++] << 8) | (this.buffer[this.offset++] & 0xFF);
			this.name = "";
			this.offset = readName(this.offset);
			if(this.offset < 0) return mxList;
			
			String[] temp = {prio+"", this.name};
			mxList.add(temp);
		}
		
		return mxList;
	}
	
	/**
	 * Returns the offset just past the name, or -1 when a read would go beyond the received bytes;
	 * labels are appended to the name field, joined by dots.
	 */
	private int readName(int offset) {
		
	    int start = offset;
	    
	    if(offset < 0 || offset >= this.responseLength) return -1;
	    
	    int length = this.buffer[offset++] & 0xFF;
	    
	    if(length == 0) return offset;
	    
	    while(true) {
	      
	      // compression pointer to an earlier name
	      if((length & 0xC0) == 0xC0) {
	        if(offset >= this.responseLength)return -1;
	        int pointer = ((length & 0x3F) << 8) | (this.buffer[offset++] & 0xFF);
	        // A pointer's low 14 bits address an earlier name, and requiring it to point before
	        // this name's start rules out loops. For "mail" followed by a pointer to
	        // "example.com", the dot added after "mail" plus the recursive read give
	        // "mail.example.com". Parsing then resumes after the two pointer bytes.
	        if(pointer >= start) return -1;
	        if(readName(pointer) < 0) return -1;
	        return offset;
	      } else {
	        if((offset + length) > this.responseLength) return -1;
	        this.name += new String(this.buffer,offset,length);
	        offset += length;
	        if(offset >= this.responseLength) return -1;
	        length = this.buffer[offset++] & 0xFF;
	        if(length != 0) this.name += ".";
	      }
	      
	      if(length == 0) return offset;
	      
	    }
	    
	  }

}
