UPDATE pesos SET semana = (dia - 1) / 7 + 1, mes = (dia - 1) / 30 + 1;
