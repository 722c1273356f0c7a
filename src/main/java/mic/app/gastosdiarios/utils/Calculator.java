/*
 * Runs a calculator dialog that edits the number held in a given EditText. The constructor builds
 * the dialog, seeds the display from the field's text and wires the keys. Digit and operator keys
 * grow one expression string, value, such as "12+3". The first operator stores the left operand in
 * amount1 and becomes the pending operator; a later operator, "=" or the confirm key parses the
 * text after it into amount2, computes, and then either resets or carries the rounded result into
 * a new expression. The confirm key writes the display back to the EditText and closes the dialog,
 * while the cancel key only closes it.
 */
package mic.app.gastosdiarios.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import mic.app.gastosdiarios.R;

public class Calculator {
    private Dialog dlg;
    /**
     * Expression text as displayed, e.g. "12+3"; every key handler reads and rewrites it.
     */
    private String value;
    /**
     * Pending operator symbol, or "" when no operation is waiting; setResult computes only while
     * it is non-empty.
     */
    private String lastOperator = "";
    /**
     * Left operand, parsed from the whole value when the first operator is pressed, or the
     * unrounded result of a chained operation.
     */
    private double amount1 = 0.0;
    /**
     * Right operand, parsed from the text after lastOperator just before each evaluation.
     */
    private double amount2 = 0.0;
    private Function func;
    private TextView textResult;
    private TextView textOperator;


    public Calculator(final EditText editText, Context contextParent, Activity activity) {
        value = editText.getText().toString();
        // While the activity is finishing nothing is built or shown, and the dialog and view
        // fields stay null.
        if (!activity.isFinishing()) {
            func = new Function(contextParent);
            // Crear el Dialog
            CustomDialog customDialog = new CustomDialog(contextParent, activity);
            // The dialog must exist before any findViewById call below.
            dlg = customDialog.buildDialog(R.layout.dialog_calculator);

            // Referencias a objetos del dialog
            // Campo del signo +, - , etc.
            textOperator = customDialog.setCalculatorTextResult(R.id.textOperator);
            // Campo del valor actual
            textResult = customDialog.setCalculatorTextResult(R.id.textResult);

            // Buttons de texto
            Button buttonClear = (Button) dlg.findViewById(R.id.buttonClear);
            Button buttonResult = (Button) dlg.findViewById(R.id.buttonResult);

            ImageView imageDelete = customDialog.setCalculatorImageDelete(R.id.imageDelete);
            Button buttonSign = customDialog.setCalculatorButtonOperator(R.id.buttonSign);
            Button buttonDivide = customDialog.setCalculatorButtonOperator(R.id.buttonDivide);
            Button buttonMultiply = customDialog.setCalculatorButtonOperator(R.id.buttonMultiply);
            Button buttonAdd = customDialog.setCalculatorButtonOperator(R.id.buttonAdd);
            Button buttonDeduct = customDialog.setCalculatorButtonOperator(R.id.buttonDeduct);

            Button buttonPoint = customDialog.setCalculatorButtonNumber(R.id.buttonPoint);
            Button button0 = customDialog.setCalculatorButtonNumber(R.id.button0);
            Button button1 = customDialog.setCalculatorButtonNumber(R.id.button1);
            Button button2 = customDialog.setCalculatorButtonNumber(R.id.button2);
            Button button3 = customDialog.setCalculatorButtonNumber(R.id.button3);
            Button button4 = customDialog.setCalculatorButtonNumber(R.id.button4);
            Button button5 = customDialog.setCalculatorButtonNumber(R.id.button5);
            Button button6 = customDialog.setCalculatorButtonNumber(R.id.button6);
            Button button7 = customDialog.setCalculatorButtonNumber(R.id.button7);
            Button button8 = customDialog.setCalculatorButtonNumber(R.id.button8);
            Button button9 = customDialog.setCalculatorButtonNumber(R.id.button9);

            Button buttonYes = customDialog.setButtonDialog(R.id.buttonYes);
            Button buttonNo = customDialog.setButtonDialog(R.id.buttonNo);

            textOperator.setText("");
            // The display starts with the EditText's current text, so the user can continue from
            // the stored amount.
            textResult.setText(value);

            buttonClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets both operands, the text and the pending operator, so the next
                    // operator starts a new expression.
                    amount1 = 0.0;
                    amount2 = 0.0;
                    value = "";
                    lastOperator = "";
                    textResult.setText(value);
                    textOperator.setText("");
                }
            });

            imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Eliminar último caracter
                    if (!value.isEmpty()) {
                        // Removes only the last character of the text; amount1, amount2 and
                        // lastOperator are left as they are.
                        value = value.substring(0, value.length()-1);
                        textResult.setText(value);
                    }
                }
            });

            buttonSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!value.isEmpty()) {
                        // Negates the whole value: "5" becomes amount1 -5, and value becomes -5 as
                        // formatted by roundDouble; lastOperator is not changed.
                        amount1 = func.strToDouble(value);
                        amount1 = amount1 * -1.0;
                        value = func.roundDouble(amount1);
                        textResult.setText(value);
                        textOperator.setText("±");
                    }
                }
            });

            buttonDivide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addOperator("÷");
                }
            });

            buttonMultiply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addOperator("x");
                }
            });

            buttonAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addOperator("+");
                }
            });

            buttonDeduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addOperator("-");
                }
            });

            buttonResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second operand is parsed first, then setResult("") evaluates and ends
                    // the chain instead of appending a new operator.
                    updateAmount2();
                    setResult("");
                }
            });

            buttonPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A dot is appended only if the operand being typed, the text after the
                    // pending operator, has none yet.
                    if (isNotDot()) {
                        addNumber(".");
                    }
                }
            });

            button0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNumber("0");
                }
            });

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNumber("1");
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNumber("2");
                }
            });

            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNumber("3");
                }
            });

            button4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNumber("4");
                }
            });

            button5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNumber("5");
                }
            });

            button6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNumber("6");
                }
            });

            button7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNumber("7");
                }
            });

            button8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNumber("8");
                }
            });

            button9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNumber("9");
                }
            });

            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any pending operation is evaluated, as with "=", before the displayed text is
                    // copied into the EditText.
                    updateAmount2();
                    setResult("");
                    editText.setText(textResult.getText().toString());
                    dlg.dismiss();
                }
            });

            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });

            // Shown only after every listener is set, so no key can be pressed unwired.
            dlg.show();

        }
    }

    public String getResult() {
        // Returns the displayed text, which after the confirm key is the evaluated result.
        return textResult.getText().toString();
    }

    private void addNumber(String val) {
        // No agregar un punto al inicio ni dos ceros al inicio
        if (value.isEmpty() && val.equals(".")) {
            // A dot typed into an empty value is dropped, so the text never starts with one.
            textResult.setText("");
        }
        else if (!value.equals("0") || !val.equals("0")) {
            value = value + val;
            textResult.setText(value);
        }
    }

    private void addOperator(String operator) {
        if (!value.isEmpty()) {
            // With no pending operator the whole text is the left operand: "12" then "+" gives
            // amount1 12 and value "12+".
            if (lastOperator.isEmpty()) {
                amount1 = func.strToDouble(value);
                value = value + operator;
                lastOperator = operator;
                textResult.setText(value);
                textOperator.setText(operator);
            } else {
                // A second operator first evaluates the pending one: "12+3" then "x" computes 15
                // and leaves value "15x".
                updateAmount2();
                setResult(operator);
            }
        }
    }

    private void setResult(String operator) {
        if (!value.isEmpty() && !lastOperator.isEmpty()) {
            double result = 0.0;

            // A zero right operand is parsed again from value before computing.
            if (amount2 == 0.0) {
                updateAmount2();
            }

            if (lastOperator.equals("+")) {
                result = amount1 + amount2;
            }
            else if (lastOperator.equals("-")) {
                result = amount1 - amount2;
            }
            else if (lastOperator.equals("x")) {
                result = amount1 * amount2;
            }
            else if (lastOperator.equals("÷")) {
                result = amount1 / amount2;
            }

            // For "=" and the confirm key the operator argument is empty, so the log shows the
            // pending operation's operands and result with no symbol between them.
            Log.i("GastosDiarios", amount1 + " " + operator + " " + amount2 + " = " + result);

            // The display gets the rounded text, while the chaining branch below keeps the
            // unrounded result as amount1.
            value = func.roundDouble(result);
            textResult.setText(value);
            // An empty operator means "=" or the confirm key: the state is cleared and only the
            // result text remains, ready to be a new left operand.
            if (operator.isEmpty()) {
                amount1 = 0.0;
                amount2 = 0.0;
                lastOperator = "";
                textOperator.setText("=");
            }
            else {
                amount1 = result;
                lastOperator = operator;
                // The new operator is appended to the result text so the next digits become the
                // right operand.
                value = value + operator;
                textResult.setText(value);
                textOperator.setText(operator);
            }
        }
    }

    private void updateAmount2() {
        // Sin valor no hay segundo operando
        if (value.isEmpty()) {
            return;
        }
        // The second operand is the text after lastOperator. For "12+3" the index of "+" is 2, so
        // "3" is parsed.
        String other = value.substring( (indexOfOperator() + 1), (value.length()) );
        amount2 = func.strToDouble(other);
        // A parsed negative zero compares equal to 0.0, so this stores positive zero in its place.
        if (amount2==0.0) {
            amount2 = 0.0;
        }
    }

    /**
     * The first occurrence of lastOperator past a leading minus, which belongs to a running result
     * below zero: for "-2-1" it is 2.
     */
    private int indexOfOperator() {
        // With no pending operator, lastOperator is "", and String.indexOf of an empty string
        // returns the start position, 0 or 1.
        return value.indexOf(lastOperator, value.startsWith("-") ? 1 : 0);
    }

    private boolean isNotDot() {
        // True when the current operand lacks a dot: for "1.5+2" the text after "+" is "2", so a
        // dot may still be added.
        boolean dotFound = false;
        String other;
        int index;
        if (!value.isEmpty()) {
            index = indexOfOperator();
            if (index > -1) {
                other = value.substring( (index + 1), (value.length()) );
            }
            else {
                // With no operator found the whole value is the current operand.
                other = value;
            }
            index = other.indexOf(".");
            if (index > -1) {
                dotFound = true;
            }
        }
        return !dotFound;
    }

}
