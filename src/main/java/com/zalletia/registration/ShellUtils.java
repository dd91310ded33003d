/*
 * Runs command lines through a shell process and reports its exit code and, if asked, its standard
 * output and error text; there are also small file helpers. Every run method goes through
 * execCommands, which writes the commands to the shell's input, ends with exit, waits for the
 * process and only then reads its output. isRootAvailable builds on runCommandWithOptions.
 */
package com.zalletia.registration;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ShellUtils {
	
	public final static String ROOT_SHELL = "esharert";
	public final static String SHELL = "sh";
	
	public static final String EXIT_COMMAND = "exit\n";
	/**
	 * 点 如：.android .android_secure
	 */
	public static final String DOT = ".";
	/**
	 * 系统换行
	 */
	public static final String LINE_SEPARATOR = "\n";
	
	/**
	 * result is the raw exit code, so any nonzero value the shell returns can appear here, not
	 * just 0 and -1.
	 */
	public static class CommandResult {
		/**
		 * 执行返回值
		 * 0: 执行成功 -1：执行失败
		 */
		public int result ;
		public String responseMsg ;
		public String errorMsg ;
		
		public CommandResult(int result) {
			this.result = result;
		}
		public CommandResult(int result, String responseMsg, String errorMsg) {
			this.result = result;
			this.responseMsg = responseMsg;
			this.errorMsg = errorMsg;
		}
		@Override
		public String toString() {
			return "CommandResult [result=" + result + ", responseMsg="
					+ responseMsg + ", errorMsg=" + errorMsg + "]";
		}
		
	}
	
	  /**
	   * Always collects the output; runCommandWithOptions can skip it.
	   */
	  public static CommandResult runCommand(String command, boolean isRoot) {
	        return execCommands(new String[] {command}, isRoot, true);
	    }

	 public static CommandResult runCommandWithOptions(String command ,boolean isRoot,
	            boolean needResultMsg){
		 return execCommands(new String[] {command}, isRoot, needResultMsg);
	 }
	
	  public static CommandResult runCommands(List<String> commands, boolean isRoot,
	            boolean needResultMsg) {
	        // A null list passes through as null, so execCommands returns its empty-command
	        // result.
	        return execCommands(commands == null ? null : commands.toArray(new String[] {}), isRoot,
	                needResultMsg);
	    }

	  public static CommandResult execCommands(String[] commands, boolean isRoot, boolean needResultMsg) {
		  // 未取得进程返回值前出错时为 -1
		  int exitCode = -1 ;
		  String result = null;
		  if (commands == null || commands.length == 0) {
			  return new CommandResult(-1, null, "空命令");
		  }
		  Process process = null;
		  BufferedReader responseReader = null;
		  BufferedReader errorReader = null;
		  StringBuilder responseMsg = null;
		  StringBuilder errorMsg = null ;
		  DataOutputStream os = null ;
		  try {
			  // With isRoot the ROOT_SHELL program is started, otherwise sh. The commands go to
			  // its standard input, not its argument list.
			  process = Runtime.getRuntime().exec(isRoot ? ROOT_SHELL : SHELL);
			  os = new DataOutputStream(process.getOutputStream());
			  	for(String command : commands){
					// Null entries are skipped. Every other command is followed by a newline so
					// the shell runs it as its own line.
					if(command != null){
						os.write(command.getBytes());
						os.writeBytes(LINE_SEPARATOR);
						os.flush();
					}
				}
			  	// Without the trailing exit, the shell keeps waiting for input and waitFor does
			  	// not return.
			  	os.writeBytes(EXIT_COMMAND);
				os.flush();
			  exitCode= process.waitFor();
			  // Lines are appended with no separator, so the two output lines "a" and "b" become
			  // "ab".
			  if(needResultMsg){
				  responseMsg = new StringBuilder();
				  errorMsg = new StringBuilder();
				  responseReader = new BufferedReader(new InputStreamReader(process.getInputStream() ));
				  errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream() ));
				  String line ;
				  while((line = responseReader.readLine()) !=null ){
					  responseMsg.append(line);
				  }
				  while((line = errorReader.readLine()) !=null ){
					  errorMsg.append(line);
				  }
			  }
		  }catch (IOException e) {
			  e.printStackTrace();
		  }catch (Exception e) {
			  e.printStackTrace();
		  }finally{
			  try{
				if(errorReader != null)
					errorReader.close();
				if(responseReader != null)
					responseReader.close();
				if(os != null)
					os.close();
			  }catch (IOException e) {
				e.printStackTrace();
			}finally{
				// The inner finally still destroys the process when closing the streams throws.
				if (process != null)
                    process.destroy();
			}
		  }
		  // When needResultMsg is false, both message strings stay null.
		  return new CommandResult(exitCode,
                  responseMsg == null ? null : responseMsg.toString(),
                  errorMsg == null ? result : errorMsg.toString());
	  }
	  
	  public static boolean isRootAvailable() {
	        // The output is not needed; only an exit code of 0 from the echo counts as available.
	        final CommandResult cr = runCommandWithOptions("echo root", true, false);
	        return (cr.result == 0);
	    }
	  
	 public static boolean isEmpty(CharSequence str) {
	        return str == null || str.length() == 0;
	 } 
	 /** 
	    *  
	    * get file exist
	    */
	 public static boolean isFileExist(String filePath) {
	    
		 if (isEmpty(filePath)) {
	            return false;
	        }
	        File file = new File(filePath);
	        // Directories and missing paths both give false.
	        return (file.exists() && file.isFile());
	}
	 /** 
	    * get file read
	    */
	 public static StringBuilder readFile(String fileName,String code) {
		    // code names the charset. An unknown name raises an IOException, which is rethrown
		    // below as a RuntimeException.
		    File file = new File(fileName);
		    String str = "" ;
		    StringBuilder result = new StringBuilder("");
		    // Returns null, not an empty builder, when the path is not a regular file.
		    if(!file.isFile()) {
		    	 return null;
		    }
		    BufferedReader reader = null ;
			try{
				 InputStreamReader isReader = new InputStreamReader(new FileInputStream(file), code);
		         reader = new BufferedReader(isReader);
		         while ((str = reader.readLine()) != null) {
					// Lines are joined with "\r\n", so a file with the lines a, b and c gives
					// a\r\nb\r\nc with no trailing separator.
					if(!result.toString().equals("")){
						result.append("\r\n");
					}
					result.append(str);
		         }
		         reader.close();
				}catch (IOException e) {
					throw new RuntimeException("IOException occurred. ", e);
				}finally{
					if(reader!=null){
						try{
							reader.close();
						}catch (IOException e) {
							throw new RuntimeException("IOException occurred. ", e);
						}
					}
				}
			return result ;
		}
}
