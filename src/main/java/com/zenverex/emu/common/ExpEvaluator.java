/*
 * Evaluates integer expressions written in infix with space-separated tokens. build splits the
 * text, turns each piece into an operator, a hexadecimal literal or a named variable, and reorders
 * them into postfix with an operator stack. evaluate then runs that postfix array on a value
 * stack. Subclasses supply readVar, which is called for each variable at every evaluation, so one
 * built expression can be re-evaluated as variables change. Comparisons and logic yield 1 or 0,
 * and any positive value counts as true.
 */
package com.zenverex.emu.common;

import android.util.Log;

public abstract class ExpEvaluator {
	Token[] rpn;
	/**
	 * Each operator fills a three-character slot, so its index divided by 3 is its code: ( is 0, )
	 * is 1, || is 2, and so on up to / at 13; precedence is code/2, which puts || and && at 1 and
	 * * and / at 6.
	 */
	static String op = "(  )  || && >  <  >= <= == != +  -  *  /  ";
	
	public ExpEvaluator() {
	}
	
	abstract public int readVar(String varId);
	
	public void build(String exp) { //exp must be separated with spaces.
		// Tokens need at least one space between them; text such as a+b is neither an operator nor
		// a hex number, so it becomes one variable token.
		String[] tokens = exp.trim().split(" +");
		rpn = new Token[tokens.length];
		for (int i = 0; i < rpn.length; i++)
			rpn[i] = create(tokens[i]);
		// Parentheses are not copied to the output, so their slots stay as trailing nulls in the
		// postfix array.
		rpn = toRPN(rpn);
	}
	
	public int evaluate() {
		return evaluate(rpn);
	}
	
	public int evaluate(String exp) {
		build(exp);
		return evaluate(rpn);
	}
	
	private int evaluate(Token[] rpn) {
		int[] values = new int[rpn.length];
		int i = 0, j = 0;
		// The first null marks the end of the tokens that toRPN produced.
		while (i < rpn.length && rpn[i] != null) {
			if (rpn[i].precedence() < 0) {//variable or value
				values[j++] = rpn[i].getValue();
			} else {
				// An operator replaces the two topmost values with its result, using the lower one
				// as the left operand.
				values[j - 2] = rpn[i].getValue(values[j - 2], values[j - 1]);
				j--;
			}
			i++;
		}
		return values[0];
	}
	
	private Token[] toRPN(Token[] exp) { //convert infix expression to readable postfix array.
		Token[] ret = new Token[exp.length];
		Token[] buf = new Token[exp.length];
		//use buf as operator stack
		int i = 0, j = 0;
		for (Token t : exp) {
			if (t.precedence() < 0) {//operand
				ret[i++] = t;
			} else {
				if (((OpToken)t).op == 0) { //left parenthesis
					buf[j++] = t;
				} else if (((OpToken)t).op == 1) { //right parenthesis, pop all operators before left parenthesis.
					// Pops operators to the output until the top is a left parenthesis, the only
					// stacked token with precedence 0 and code 0.
					while (buf[j - 1].precedence() != 0 || ((OpToken)buf[j - 1]).op != 0)
						ret[i++] = buf[--j];
					j--;//pop out the left parenthesis
				} else {//operators. when precedence equal,the last one should be earlier poped
					int ptr = j;
					// Pops every stacked operator of equal or higher precedence, so operators on
					// one level run left to right; a stacked left parenthesis has precedence 0 and
					// stops the pop.
					while (ptr != 0 && t.precedence() <= buf[ptr - 1].precedence()) {
						ret[i++] = buf[--ptr];//merge previous operators 
					}
					buf[ptr++] = t;//push current operator
					j = ptr;
				}
			}
		}
		//merge all remaining operators
		while (j != 0)
			ret[i++] = buf[--j];
		return ret;
	}
	
	//convert string to operator and operand(including pure numeric and characteristic variable)
	private Token create(String tk) {
		// contains matches any substring of the operator table, and indexOf supplies the slot.
		if (op.contains(tk))
			return new OpToken(op.indexOf(tk)/3);
		else {
			try {
				// Literals are read as hexadecimal, so 10 means sixteen; anything that fails to
				// parse becomes a variable.
				return new ValToken(Integer.parseInt(tk, 16));
			} catch (RuntimeException e) {
				return new VarVal(tk);
			}
		}
	}
	
	private void printTokens(Token[] tks) {
		String str = "";
		for (Token t : tks)
			str += t + " ";
		Log.i("exp", str);
	}
	
	private class Token {
		public int precedence() {
			return 0;
		}
		public int getValue(int... varValues) {return 0;}
	}
	
	class OpToken extends Token {
		int op;
		public OpToken(int op) {
			this.op = op;
		}
		public int precedence() {
			return op/2;
		}
		public int getValue(int... varValues) {
			// For || and &&, an operand counts as true only when it is above zero.
			if (op == 2) return varValues[0] > 0 || varValues[1] > 0 ? 1 : 0;
			else if (op == 3) return varValues[0] > 0 && varValues[1] > 0 ? 1 : 0;
			else if (op == 4) return varValues[0] > varValues[1] ? 1 : 0;
			else if (op == 5) return varValues[0] < varValues[1] ? 1 : 0;
			else if (op == 6) return varValues[0] >= varValues[1] ? 1 : 0;
			else if (op == 7) return varValues[0] <= varValues[1] ? 1 : 0;
			else if (op == 8) return varValues[0] == varValues[1] ? 1 : 0;
			else if (op == 9) return varValues[0] != varValues[1] ? 1 : 0;
			else if (op == 10) return varValues[0] + varValues[1];
			else if (op == 11) return varValues[0] - varValues[1];
			else if (op == 12) return varValues[0] * varValues[1];
			else if (op == 13) return varValues[0] / varValues[1];
			else return 0;
		}
		public String toString() {
			return ExpEvaluator.op.substring(op * 3, op * 3 + 3).trim();
		}
	}
	
	private class VarVal extends Token {
		String id;
		public VarVal(String ident) {
			this.id = ident;
		}
		public int precedence() {
			return -1;
		}
		/**
		 * Each evaluation calls readVar again, so variable values are not cached.
		 */
		public int getValue(int... varValues) {
			return readVar(id);
		}
	}
	
	private class ValToken extends Token {
		int value;
		public ValToken(int val) {
			this.value = val;
		}
		public int precedence() {
			return -1;
		}
		public int getValue(int... varValues) {
			return value;
		}
		public String toString() {
			return Integer.toString(value);
		}
	}
	
	/**
	 * The sample prints 1: each == yields 1, so the || group is 1; p3 < 3 is 0, 1 + 0 is 1, and 1
	 * * 1 is 1.
	 */
	public static void main(String[] args) {//test scenario
		System.out.println(new ExpEvaluator() {
			public int readVar(String varId) {
				if (varId.equals("p1") || varId.equals("v1"))
					return 100;
				else if (varId.equals("p2") || varId.equals("v2"))
					return 200;
				else if (varId.equals("p3"))
					return 3;
				else
					return 0;
			}
		}.evaluate("( p1 == v1 || p2 == v2 ) * ( 1 + ( p3 < 3 ) )"));
	}
}
