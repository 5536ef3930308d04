/*
 * Holds one comparison (an operator and a threshold) plus an optional name that selects a sample.
 * setAction maps the operator to comparisonScenario, which doCompare switches on; before setAction
 * runs, every value passes.
 */
package obsatix;

public class numericAction{
        String action;
        double number;
        /**
         * Stays 0 until setAction runs; 0 and -1 match no case in doCompare and pass.
         */
        int comparisonScenario;
        /**
         * Sample name for per-sample DP/GQ actions, or ALL; left unset for plain numeric filters.
         */
        String NumericActionName;

        public void setNumericActionName(String NumericActionName) {
            this.NumericActionName = NumericActionName;
        }

        public String getNumericActionName() {
            return NumericActionName;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
            preprocess();
        }

        public double getNumber() {
            return number;
        }

        public void setNumber(double number) {
            this.number = number;
        }

        //here for switch-case we should use int number corresponding to each operating and after preprocess we should do comparing
        //comparisonScenario = 1 => "="
        //comparisonScenario = 2 => ">"
        //comparisonScenario = 3 => "<"
        //comparisonScenario = 4 => "<="
        //comparisonScenario = 5 => ">="
        private void preprocess() {
            // Both orders of the two-character operators are accepted, so =< and <= both mean at
            // most.
            switch (action) {
                case "=":
                    comparisonScenario = 1;
                    break;
                case ">":
                    comparisonScenario = 2;
                    break;
                case "<":
                    comparisonScenario = 3;
                    break;
                case "=<":
                case "<=":
                    comparisonScenario = 4;
                    break;
                case "=>":
                case ">=":
                    comparisonScenario = 5;
                    break;
                default:
                    //unknown operators let every value pass
                    comparisonScenario = -1;
                    break;

            }
        }

        public boolean doCompare(Double variantValue) {
            // The marker value that filterDPGQ and doFilter substitute for missing or non-numeric
            // data passes before any comparison. For example, with >= 10, 15 passes and 9 fails;
            // with =, 20.0 equals 20.
            if (variantValue == 0.12345678901234567890d) {
                return true;
            }
            switch (comparisonScenario) {
                case 1:
                    return (variantValue == number);
                case 2:
                    return (variantValue > number);
                case 3:
                    return (variantValue < number);
                case 4:
                    return (variantValue <= number);
                case 5:
                    return (variantValue >= number);
            }
            return true;
        }

    }
