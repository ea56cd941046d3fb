/*
 * Keeps one process-wide client connection to a server, made of a non-blocking SocketChannel
 * registered with a shared Selector, and the message framing used on it. Outgoing text goes
 * through MySend, which reopens and reconnects the channel when needed; after such a reconnect it
 * first sends the login frame from GetLoginData and waits for Recv to accept a reply. Incoming
 * frames are read by Recv as a 5-byte header (a head letter, then a big-endian 4-byte length)
 * followed by the body, both pulled in by IsFullPacket. All state is static, so every caller and
 * thread shares and overwrites sc, selector and strRecv.
 */
package com.solrebex.pull;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class GlobalVal {
	/**
	 * Used by both ConnectToServer and the reconnect path in MySend.
	 */
	public static int PORT = 6780;
	// 服务器地址
	public static String strYuMin = "server.example"; 
	// 更新服务器地址, Version.txt 与安装包都在这里
	public static String strUpdateUrl = "http://203.0.113.10:8080/downloads/soft/";
	/**
	 * Filled only by ConnectToServer; MySend reconnects to this address, so ConnectToServer must
	 * have run before MySend can reconnect.
	 */
	public static String strIPAddress ="";
	public static Selector selector = null;
	public static SocketChannel sc = null;
	/**
	 * Decodes frame bodies in Recv; the 5-byte header is decoded as ISO-8859-1 instead.
	 */
	public static Charset charset = Charset.forName("GBK");
	/**
	 * Shared result slot: IsFullPacket stores each completed read here, and Recv then replaces it
	 * with the assembled "head\0length\0body" text.
	 */
	public static String strRecv = "";
	/**
	 * Must be set before GetLoginDataLen or GetLoginData run, since both call getBytes or
	 * concatenate these values.
	 */
	public static String MyUserName;
	public static String MyPassword;
	public static Socket MySocket;
	
	/**
	 * Returns the resolved textual address, or "" after printing the stack trace when the host
	 * cannot be resolved.
	 */
	public static String GetInetAddress(String host)
	{
        String IPAddress = "";  
        try {  
                InetAddress HostAddress = InetAddress.getByName(host);  
                IPAddress = HostAddress.getHostAddress();  
            } catch (UnknownHostException e) {  
                e.printStackTrace();  
            }
        return IPAddress;
	}
	/**
	 * Opens a new selector and makes a blocking connect, then switches the channel to non-blocking
	 * and registers it for reads so Recv can select on it. Any IOException leaves the result
	 * false. The previous sc and selector are overwritten, so callers close them first, as
	 * LoginAgain does.
	 */
	public static boolean ConnectToServer()
	{
		boolean bConnect = false;
		strIPAddress = GetInetAddress(strYuMin);
        try {  
	        selector = Selector.open();
	        InetSocketAddress isa = new InetSocketAddress(strIPAddress,PORT);
			sc = SocketChannel.open(isa);
			sc.configureBlocking(false);
			sc.register(selector, SelectionKey.OP_READ); 
			// When no exception was thrown both fields are non-null here, so this path returns
			// true.
			if(sc != null && selector != null)
			{
				bConnect = true;
			}
			else
			{
				bConnect = false;
			}
		} catch (IOException e) { }
		return bConnect;
	}
	
	
	/**
	 * Body length of a login frame: the two credential byte counts in the platform charset, plus 2
	 * for the '\0' after each. For "ab" and "123" this gives 2 + 3 + 2 = 7.
	 */
	public static int GetLoginDataLen()
	{
        int iUserNameLen = MyUserName.getBytes().length;
        int iPasswordLen = MyPassword.getBytes().length;
        int ilenResult = iUserNameLen+iPasswordLen+2;
        return ilenResult;
	}
	
	/**
	 * Big-endian split, high byte first: 7 gives {0,0,0,7} and 258 gives {0,0,1,2}.
	 */
	public static byte[] intToBytes(int n)
	{
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[0] = (byte) (n >> 24 & 0xff);
		return b;
	}
	/**
	 * Builds 'A' + 4 length bytes + username + '\0' + password + '\0'. The length bytes pass
	 * through new String here and getBytes later, both in the platform charset, so each byte
	 * reaches the wire as written when it is below 0x80, as for a length of 7.
	 */
	public static String GetLoginData()
	{
        String strHead = "A";
        int iLen = GetLoginDataLen();
        byte[] ByteLen = intToBytes(iLen);
        String strDataLen = new String(ByteLen);
        String strResult = strHead+strDataLen+MyUserName+"\0" + MyPassword+"\0";
        return strResult;
	}
	/**
	 * A null or empty msg returns false without touching the channel. Any exception closes the
	 * channel and the selector and returns false.
	 */
	public static boolean MySend(String msg)
	{
		boolean bResult = false;
		if (msg != null && msg.length() > 0)
		{
			try
            {
                // A fresh channel starts unconnected and registered for OP_CONNECT, which forces
                // the connect-and-login path below.
                if (sc == null || sc.isOpen() == false)
                {
                	sc = SocketChannel.open();
        			sc.configureBlocking(false);
                    selector = Selector.open();
        			sc.register(selector, SelectionKey.OP_CONNECT); 
                }
                boolean bConnectAgain = false;
                if (sc.isConnected() == false)
                {
                    // connect may finish at once and return true; otherwise finishConnect is
                    // polled every 10 ms, and after 100 tries (about one second) the channel is
                    // closed and false is returned.
                    if (sc.connect(new InetSocketAddress(strIPAddress, PORT)) == false)
                    {
                        int nConnectCount = 0;
                        while (sc.finishConnect() == false)
                        {
                        	nConnectCount++;
                            if (nConnectCount >= 100)
                            {
                            	sc.close();
                            	sc = null;
                                return bResult;
                            }
                            Thread.sleep(10);
                        }
                    }
                    // Switches interest to reads so that Recv's select wakes on incoming data
                    // rather than on connect readiness.
                    sc.keyFor(selector).interestOps(SelectionKey.OP_READ);
                    bConnectAgain = true;
                }
                // When ConnectToServer has already connected sc, as in LoginAgain, this skips the
                // login and goes straight to the plain write below.
                if (bConnectAgain)
                {
                    String strLogin = GetLoginData();
                    boolean bSend = GlobalVal.send(strLogin);
                    if (bSend)
              	  	{
                    	// Only whether a valid frame arrived is checked; its content is left in
                    	// strRecv.
                    	boolean bRecv = Recv();
                    	if (bRecv)
                    	{
                    		ByteBuffer writeBuf = ByteBuffer.wrap(msg.getBytes());
                	        int iWrite = sc.write(writeBuf); 
                	        // A non-blocking write may take only part of the buffer, so writing is
                	        // retried every 10 ms until nothing remains.
                	        while (writeBuf.hasRemaining())
                	        {
                	        	Thread.sleep(10);
                	        	iWrite += sc.write(writeBuf);
                	        }
                            // iWrite is the running total of bytes written, so any progress counts
                            // as success.
                            if(iWrite > 0)
                            {
                            	bResult = true;
                            }
                    	}
              	  	}
                }
                else
                {
            	    ByteBuffer writeBuf = ByteBuffer.wrap(msg.getBytes());
            	    int iWrite = sc.write(writeBuf); 
            	    while (writeBuf.hasRemaining())
            	    {
            	    	Thread.sleep(10);
            	    	iWrite += sc.write(writeBuf);
            	    }
                    if(iWrite > 0)
                    {
                    	bResult = true;
                    }
                }
            }
	        catch(Exception e)
	        {
	        	CloseSocketAndChannel();
	        }
		}
		return bResult;
	}
	/**
	 * Writes on the current channel without reconnecting or logging in, retrying without a pause
	 * until the buffer is drained. It returns true once at least one byte was written, even if a
	 * later write throws.
	 */
	public static boolean send(String msg)
	{
		boolean bResult = false;
		if (msg != null && msg.length() > 0)
		{
	        ByteBuffer sendbuffer = ByteBuffer.allocate(msg.getBytes().length);
	        sendbuffer.put(msg.getBytes());
	        ((Buffer) sendbuffer).flip();
            int iWrite = -1;
			try {
				iWrite = sc.write(sendbuffer);
				while (sendbuffer.hasRemaining())
				{
					iWrite += sc.write(sendbuffer);
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			} 
            if(iWrite>0)
            {
            	bResult = true;
            }
		}
		return bResult;
	}

	 /**
	  * Big-endian decode that masks each shifted byte to its own octet so sign extension cannot
	  * spill into other octets. For {0,0,1,0x80} the result is 0x100 | 0x80 = 384.
	  */
	 public static int bytes2Integer(byte[] byteVal)
     {
         int result = 0;             
         for (int i = 0; i < byteVal.length; i++) 
         {                 
             // A byte of 0x80 widens to 0xFFFFFF80; the mask in case 3 keeps only 0x80.
             int tmpVal = (byteVal[i] << (8 * (3 - i)));                 
             switch (i) 
             {                 
                 case 0:                     
                     tmpVal &=  0xFF000000;                    
                     break;                
                 case 1:                     
                     tmpVal &=  0x00FF0000;                    
                     break;                
                 case 2:                     
                     tmpVal &=  0x0000FF00;                    
                     break;                
                 case 3:                     
                     tmpVal &=  0x000000FF;                    
                     break;             
             }                 
             result |= tmpVal;             
         }             
         return result;         
     }
	  /**
	   * Big-endian decode used by Recv for the frame length; each byte is masked before shifting,
	   * so {0,0,0x01,0x2C} gives 300.
	   */
	  public static int BytesToInt( byte[] b )
	  {
		  return b[3]&0xFF |
		        (b[2]&0xFF)<<8 |
		        (b[1]&0xFF)<<16 |
		        (b[0]&0xFF)<<24 ;
	  }
	  /**
	   * Keeps only the low 8 bits of each char and combines them big-endian, the same way as
	   * BytesToInt.
	   */
	  public static int NewBytesToInt( char[] b )
	  {
		  return b[3]&0xFF |
		        (b[2]&0xFF)<<8 |
		        (b[1]&0xFF)<<16 |
		        (b[0]&0xFF)<<24 ;
	  }
	  /**
	   * Same computation as NewBytesToInt.
	   */
	  public static int MyBytesToInt( char[] b )
	  {
		  return b[3]&0xFF |
		        (b[2]&0xFF)<<8 |
		        (b[1]&0xFF)<<16 |
		        (b[0]&0xFF)<<24 ;
	  }
	  /**
	   * 关闭通道和Selector
	   */
	  public static void CloseSocketAndChannel()
	  {
		  // Returns early when both are already null. Otherwise it nulls them so that MySend opens
		  // fresh ones; exceptions while closing are ignored.
		  if ((null==sc)&&(null==selector))return;
		     
		  try{
			  if(null!=sc)sc.close();
			  sc=null;
			  if(null!=selector)selector.close();
			  selector=null;
		  } 
		  catch (Exception e){}
	 }
	  
	 /**
	  * Reads exactly nDataLength bytes, allocating a buffer the size of what is still missing on
	  * each pass and appending each decoded chunk. Between partial reads it waits on the shared
	  * selector. It returns true and stores the text in strRecv only when the count reaches 0.
	  * Example: for 5 bytes, a read of 3 leaves 2 to wait for, and a second read of 2 completes
	  * it.
	  */
	 public static boolean IsFullPacket(SocketChannel MySocketChannel,int nDataLength,Charset PacketCharset) 
	 {
		 boolean bFullPacket = false;
		 String strPacket = "";
		 try
		 {
	        while(nDataLength > 0 )
	    	{
				ByteBuffer PacketBuff = ByteBuffer.allocate(nDataLength); 
				((Buffer) PacketBuff).clear();
				int nRecvLen = MySocketChannel.read(PacketBuff);
				// End of stream stops reading, so the count stays above 0 and the result is false.
				if (nRecvLen< 0){
					break;
					}
				((Buffer) PacketBuff).flip();
				strPacket = strPacket +PacketCharset.decode(PacketBuff);
				((Buffer) PacketBuff).clear();
				nDataLength = nDataLength - nRecvLen;	
	            if(nDataLength >0)
		           {
		        	    // select returns 0 when woken without a ready key; the loop sleeps 10 ms
		        	    // and selects again until the channel is ready.
		        	    while(selector.select()==0) 
			       			{
		        	  			try { Thread.sleep (10); } catch (Exception e) {}
			       			}
		        	    // Removes the key so that a later select reports it again only when more
		        	    // data arrives.
		        	    selector.selectedKeys().remove(MySocketChannel.keyFor(selector));
		           }
		       }
	        if(nDataLength==0)
	        	strRecv = strPacket;
		 } 
		 catch (IOException ex) { 
			 ex.printStackTrace();
		 }
		 if(nDataLength == 0)
		 {
			 bFullPacket = true;
		 }
		 return bFullPacket;
	 }
	 
	 /**
	  * Maps each of the eleven head letters Recv accepts to a one-letter string; any other byte
	  * gives "".
	  */
	 public static String ConvertByteToString(byte bHead)
	 {
		String strBack = "";
		if('Z'==bHead)strBack="Z";
		if('C'==bHead)strBack="C";
		if('Y'==bHead)strBack="Y";
		if('H'==bHead)strBack="H";
		if('J'==bHead)strBack="J";
		if('R'==bHead)strBack="R";
		if('X'==bHead)strBack="X";
		if('L'==bHead)strBack="L";
		if('P'==bHead)strBack="P";
		if('T'==bHead)strBack="T";
		if('A'==bHead)strBack="A";
		return strBack;
	 }
	 
	 /**
	  * Blocks on the selector until the channel is readable, then reads a 5-byte header in
	  * ISO-8859-1 so that each byte maps to exactly one char. It checks the head letter, decodes
	  * the length, reads that many body bytes in GBK and leaves "head\0length\0body" in strRecv.
	  * For a header 'A',0,0,0,1 and body "0", strRecv becomes "A\01\00", whose third \0-separated
	  * part LoginAgain compares with "0". Any failed check returns false.
	  */
	 public static boolean Recv()
	 { 
		 boolean bRecv = false;
		 try {
		   String strTemp;
		   byte[] Temp;
	       byte[] byteLen = new byte[4];
		   while(sc!=null && sc.isOpen()) 
		   { 
			   int shijian = selector.select();// 选择一组键，其相应的通道已为 I/O 操作准备就绪  
			    if(shijian!=0)
			    { 
			    	// 返回此选择器的已选择键集。   
			        Iterator<SelectionKey> iterator = selector.selectedKeys().iterator(); 
			        while (iterator.hasNext()) 
			        { 
			            SelectionKey sk=iterator.next(); 
			            // Removing the key keeps a key that has been handled from being seen again
			            // on the next select.
			            selector.selectedKeys().remove(sk); 
			            // 判断是否有数据  
			            if (sk.isReadable()) 
			            {
			              SocketChannel Tempsc = (SocketChannel) sk.channel();
				          boolean bFullPacket = IsFullPacket(Tempsc,5,StandardCharsets.ISO_8859_1);
				          if(bFullPacket == false){return false;}
				          strTemp = strRecv;
			              int iLen = strTemp.length();  
					      // ISO-8859-1 decoding maps one byte to one char, so a full header is
					      // exactly five chars.
					      if(iLen!=5){return false;}
					      Temp = strTemp.getBytes(StandardCharsets.ISO_8859_1);
					      byte bHead = Temp[0];
					      if('Z'!=bHead&&'C'!=bHead
					    		  &&'Y'!=bHead&&'H'!=bHead
					    		  &&'J'!=bHead&&'R'!=bHead
					    		  &&'X'!=bHead&&'L'!=bHead
					    		  &&'P'!=bHead&&'T'!=bHead
					    		  &&'A'!=bHead)
					      {return false;}
					      byteLen[0] = Temp[1];
					      byteLen[1] = Temp[2];
					      byteLen[2] = Temp[3];
					      byteLen[3] = Temp[4];
					      int MyDataLen = BytesToInt(byteLen);
					      // Rejects a zero length, and also any length whose top byte is 0x80 or
					      // more, since that decodes as negative.
					      if(MyDataLen<=0) {return false;}
					      String strDataLen = String.valueOf(MyDataLen);
					      boolean bFullData = IsFullPacket(Tempsc,MyDataLen,charset);
					      if(bFullData == false){return false;}
					      String strData = strRecv;
					      String strHead = ConvertByteToString(bHead);
					      String strAllData = strHead+"\0"+strDataLen+"\0"+strData;
					      strRecv = strAllData;
					      if(!strHead.equals("X")){strRecv = strAllData;}
					      return true;
			            }
			        } 
			        // No readable key was found, so the loop selects again while the channel stays
			        // open.
			        continue; 
			    } 
		   } 
        } 
        catch (IOException ex) { 
                ex.printStackTrace();
        }
		return bRecv;
	 }
}
